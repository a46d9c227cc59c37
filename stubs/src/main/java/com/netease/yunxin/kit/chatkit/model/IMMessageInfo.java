// Stand-in for the maker's chat kit (not served): a message as the kit shows it; two wrap the same
// message when its client id is the same.
package com.netease.yunxin.kit.chatkit.model;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.yunxin.kit.chatkit.ui.custom.MultiForwardAttachment;

import java.io.Serializable;
import java.util.Objects;

public class IMMessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final V2NIMMessage message;

    public IMMessageInfo(V2NIMMessage message) {
        this.message = message;
    }

    public V2NIMMessage getMessage() {
        return message;
    }

    /** The message's attachment; a merged-forward record comes as a MultiForwardAttachment. */
    public V2NIMMessageAttachment getAttachment() {
        V2NIMMessageAttachment attachment = message.getAttachment();
        if (attachment != null && attachment.getRaw() != null) {
            MultiForwardAttachment record = MultiForwardAttachment.parse(attachment.getRaw());
            if (record != null) {
                return record;
            }
        }
        return attachment;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IMMessageInfo
                && Objects.equals(message.getMessageClientId(), ((IMMessageInfo) o).message.getMessageClientId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(message.getMessageClientId());
    }
}
