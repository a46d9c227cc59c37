// Stand-in for the maker's IM SDK (not served): points at one stored message.
package com.netease.nimlib.sdk.v2.message;

import java.io.Serializable;

public class V2NIMMessageRefer implements Serializable {
    private static final long serialVersionUID = 1L;

    final String messageClientId;
    final long createTime;

    public V2NIMMessageRefer(V2NIMMessage message) {
        this.messageClientId = message.messageClientId;
        this.createTime = message.createTime;
    }

    public long getCreateTime() {
        return createTime;
    }
}
