// Stand-in for the maker's IM SDK (not served): keeps the notification listeners and hands them what
// the server side delivers (notifyCustomNotification). Sending one to a peer needs the IM
// server, which this build lacks.
package com.netease.nimlib.sdk.v2.notification;

import com.netease.nimlib.sdk.v2.LocalCallbacks;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.notification.params.V2NIMSendCustomNotificationParams;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2NIMNotificationService {
    private final List<V2NIMNotificationListener> listeners = new CopyOnWriteArrayList<>();

    public void sendCustomNotification(String conversationId, String content, V2NIMSendCustomNotificationParams params,
                                       V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void addNotificationListener(V2NIMNotificationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNotificationListener(V2NIMNotificationListener listener) {
        listeners.remove(listener);
    }

    /** The server's side: a custom notification (JSON content) reaches the listeners. */
    public void notifyCustomNotification(String content) {
        List<V2NIMCustomNotification> notifications =
                Collections.singletonList(new V2NIMCustomNotification(content));
        LocalCallbacks.post(() -> {
            for (V2NIMNotificationListener listener : listeners) {
                listener.onReceiveCustomNotifications(notifications);
            }
        });
    }
}
