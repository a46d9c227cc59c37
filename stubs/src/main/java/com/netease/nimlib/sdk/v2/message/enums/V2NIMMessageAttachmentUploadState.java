// Stand-in for the maker's IM SDK (not served): upload state of a message attachment.
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageAttachmentUploadState {
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED
}
