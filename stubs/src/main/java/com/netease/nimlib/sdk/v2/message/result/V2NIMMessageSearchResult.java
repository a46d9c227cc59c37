// Stand-in for the maker's IM SDK (not served): one page of a local message search, grouped by
// conversation; the token asks for the page after it.
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

public class V2NIMMessageSearchResult {
    private final List<Item> items;
    private final String nextPageToken;

    public V2NIMMessageSearchResult(List<Item> items, String nextPageToken) {
        this.items = items;
        this.nextPageToken = nextPageToken;
    }

    /** null when nothing matched. */
    public List<Item> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    /** The hits of one conversation, newest first. */
    public static class Item {
        private final List<V2NIMMessage> messages;

        public Item(List<V2NIMMessage> messages) {
            this.messages = messages;
        }

        public List<V2NIMMessage> getMessages() {
            return messages;
        }
    }
}
