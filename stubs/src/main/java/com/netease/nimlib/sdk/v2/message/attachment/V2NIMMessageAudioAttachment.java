// Stand-in for the maker's IM SDK (not served): the attachment of an audio message.
package com.netease.nimlib.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;

public interface V2NIMMessageAudioAttachment extends V2NIMMessageAttachment {
    String getPath();

    String getUrl();

    String getExt();

    String getName();

    String getMd5();

    long getSize();

    V2NIMMessageAttachmentUploadState getUploadState();

    String getSceneName();

    int getDuration();
}
