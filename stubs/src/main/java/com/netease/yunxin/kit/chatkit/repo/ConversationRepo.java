// Stand-in for the maker's chat kit (not served): the conversation side of the kit over the IM
// conversation service.
package com.netease.yunxin.kit.chatkit.repo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult;
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback;

public final class ConversationRepo {
    private ConversationRepo() {
    }

    public static void getConversationList(long offset, int limit, FetchCallback<V2NIMConversationResult> callback) {
        NIMClient.getService(V2NIMConversationService.class).getConversationList(offset, limit, callback::onSuccess,
                error -> callback.onError(error.getCode(), error.getDesc()));
    }

    public static void setStickTop(String conversationId, boolean stickTop, FetchCallback<Void> callback) {
        NIMClient.getService(V2NIMConversationService.class).stickTopConversation(conversationId, stickTop,
                callback::onSuccess, error -> callback.onError(error.getCode(), error.getDesc()));
    }
}
