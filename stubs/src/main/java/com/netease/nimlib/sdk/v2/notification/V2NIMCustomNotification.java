// Stand-in for the maker's IM SDK (not served): a custom notification from the server; content is its
// JSON text.
package com.netease.nimlib.sdk.v2.notification;

public class V2NIMCustomNotification {
    private final String content;

    public V2NIMCustomNotification(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
