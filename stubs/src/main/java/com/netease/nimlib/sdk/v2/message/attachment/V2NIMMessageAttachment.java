// Stand-in for the maker's IM SDK (not served): the attachment of a message; raw is its JSON text.
package com.netease.nimlib.sdk.v2.message.attachment;

import java.io.Serializable;

public interface V2NIMMessageAttachment extends Serializable {
    String getRaw();
}
