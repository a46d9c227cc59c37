// Stand-in for the maker's IM SDK (not served): the conversations of the local store (stick-top
// first, then the most recently updated), their unread counts, stick-top flags and local extensions.
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.LocalCallbacks;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult;
import com.netease.nimlib.sdk.v2.message.LocalImStore;

import java.util.ArrayList;
import java.util.List;

public class V2NIMConversationService {

    /**
     * Unlike the SDK, whose offset is a cursor read from the previous result (which also says
     * whether the list is finished), offset here is a position in the sorted list: with 3
     * conversations, offset 2 and limit 5 give only the third, and a limit of 0 or below gives all
     * from offset.
     */
    public void getConversationList(long offset, int limit, V2NIMSuccessCallback<V2NIMConversationResult> success,
                                    V2NIMFailureCallback failure) {
        List<V2NIMConversation> all = LocalImStore.current().getConversations();
        int from = (int) Math.min(Math.max(offset, 0), all.size());
        int to = limit > 0 ? Math.min(all.size(), from + limit) : all.size();
        LocalCallbacks.succeed(success, new V2NIMConversationResult(new ArrayList<>(all.subList(from, to))));
    }

    public void getConversation(String conversationId, V2NIMSuccessCallback<V2NIMConversation> success,
                                V2NIMFailureCallback failure) {
        V2NIMConversation conversation = LocalImStore.current().getConversation(conversationId);
        if (conversation == null) {
            LocalCallbacks.fail(failure, V2NIMError.NOT_FOUND, "conversation not found");
        } else {
            LocalCallbacks.succeed(success, conversation);
        }
    }

    /** Ids without a conversation are skipped. */
    public void clearUnreadCountByIds(List<String> conversationIds, V2NIMSuccessCallback<Void> success,
                                      V2NIMFailureCallback failure) {
        if (conversationIds != null) {
            for (String id : conversationIds) {
                LocalImStore.current().clearUnreadCount(id);
            }
        }
        LocalCallbacks.succeed(success, null);
    }

    public void stickTopConversation(String conversationId, boolean stickTop, V2NIMSuccessCallback<Void> success,
                                     V2NIMFailureCallback failure) {
        if (LocalImStore.current().setStickTop(conversationId, stickTop)) {
            LocalCallbacks.succeed(success, null);
        } else {
            LocalCallbacks.fail(failure, V2NIMError.NOT_FOUND, "conversation not found");
        }
    }

    public void updateConversationLocalExtension(String conversationId, String localExtension,
                                                 V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (conversationId == null) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "no conversation id");
            return;
        }
        LocalImStore.current().setConversationLocalExtension(conversationId, localExtension);
        LocalCallbacks.succeed(success, null);
    }
}
