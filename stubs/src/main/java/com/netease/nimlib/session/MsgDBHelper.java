// Stand-in for the maker's IM SDK internals (not served): reads stored messages for the local
// full-text index. A message's sequence id is the number the local store gives it when stored.
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.v2.message.LocalImStore;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.ArrayList;
import java.util.List;

public final class MsgDBHelper {
    private MsgDBHelper() {
    }

    /** The stored messages of the given sequence ids, in their order; ids not stored are skipped. */
    public static List<IMMessageImpl> queryMsgListBySeqId(List<Long> seqIds) {
        List<IMMessageImpl> result = new ArrayList<>();
        for (Long seqId : seqIds) {
            V2NIMMessage message = seqId == null ? null : LocalImStore.current().findBySeqId(seqId);
            if (message != null) {
                result.add(new IMMessageImpl(seqId, message.getConversationId(), message.getSenderId(),
                        message.getMessageType().getValue(), message.getSubType()));
            }
        }
        return result;
    }
}
