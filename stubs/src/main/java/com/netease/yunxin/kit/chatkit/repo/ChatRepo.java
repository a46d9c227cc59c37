// Stand-in for the maker's chat kit (not served): the chat side of the kit over the project's
// V2MessageProvider; message observers hear of messages as IMMessageInfo.
package com.netease.yunxin.kit.chatkit.repo;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback;
import com.netease.yunxin.kit.corekit.im2.provider.V2MessageProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatRepo {
    private static final Map<MessageObserver, V2NIMMessageListener> LISTENERS = new ConcurrentHashMap<>();

    /** Told of messages received, sent by this account and deleted. */
    public interface MessageObserver {
        default void onReceiveMessages(List<IMMessageInfo> messages) {
        }

        default void onSendMessage(IMMessageInfo message) {
        }

        default void onMessagesDeleted(List<IMMessageInfo> messages) {
        }
    }

    private ChatRepo() {
    }

    private static List<IMMessageInfo> wrap(List<V2NIMMessage> messages) {
        List<IMMessageInfo> infos = new ArrayList<>();
        for (V2NIMMessage message : messages) {
            infos.add(new IMMessageInfo(message));
        }
        return infos;
    }

    public static void addMessageListener(MessageObserver observer) {
        if (observer == null || LISTENERS.containsKey(observer)) {
            return;
        }
        V2NIMMessageListener listener = new V2NIMMessageListener() {
            @Override
            public void onReceiveMessages(List<V2NIMMessage> messages) {
                observer.onReceiveMessages(wrap(messages));
            }

            @Override
            public void onSendMessage(V2NIMMessage message) {
                observer.onSendMessage(new IMMessageInfo(message));
            }

            @Override
            public void onMessagesDeleted(List<V2NIMMessage> messages) {
                observer.onMessagesDeleted(wrap(messages));
            }
        };
        LISTENERS.put(observer, listener);
        V2MessageProvider.addMessageListener(listener);
    }

    public static void removeMessageListener(MessageObserver observer) {
        V2NIMMessageListener listener = observer == null ? null : LISTENERS.remove(observer);
        if (listener != null) {
            V2MessageProvider.removeMessageListener(listener);
        }
    }

    public static void deleteMessages(List<V2NIMMessage> messages, String serverExtension, boolean onlyDeleteLocal,
                                      FetchCallback<Void> callback) {
        V2MessageProvider.deleteMessages(new ArrayList<>(messages), serverExtension, onlyDeleteLocal, callback);
    }
}
