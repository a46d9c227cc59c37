// Stand-in for the maker's IM SDK (not served): the local message store of each account — its
// conversations and their messages, in memory, with the SDK's full-text index over their text (the
// project's LuceneIndexManager, in a new folder in the app's cache). There is no IM server: what is
// sent stays here, and receiveMessage is the server's side (what a peer sends is handed in there;
// only tests do so yet).
package com.netease.nimlib.sdk.v2.message;

import android.content.Context;

import com.netease.nimlib.lucene.index.LuceneIndexManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.key.SessionKeyGenerator;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.v2.message.convert.MessageConverter;
import com.netease.nimlib.v2.message.model.V2MessageModel;
import com.netease.yunxin.kit.common.utils.XKitUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalImStore {
    private static final Map<String, LocalImStore> STORES = new HashMap<>();
    private static long lastServerId;
    private static long lastTime;
    /** The index type LuceneIndexManager searches messages under. */
    private static final long INDEX_MESSAGES = 65536L;

    private final String account;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private LuceneIndexManager textIndex;
    private long lastSeqId;

    private static final class Conversation {
        final String id;
        final List<V2NIMMessage> messages = new ArrayList<>();
        int unreadCount;
        boolean stickTop;
        String localExtension;
        long updateTime;

        Conversation(String id) {
            this.id = id;
        }
    }

    private LocalImStore(String account) {
        this.account = account;
    }

    /** The store of the account logged in now (one with an empty name while logged out). */
    public static synchronized LocalImStore current() {
        String account = NIMClient.getCurrentAccount();
        String key = account == null ? "" : account;
        LocalImStore store = STORES.get(key);
        if (store == null) {
            store = new LocalImStore(key);
            STORES.put(key, store);
        }
        return store;
    }

    /** A peer's message arrives: it is stored in the P2P conversation with senderId and the listeners hear of it. */
    public static void receiveMessage(V2NIMMessage message, String senderId) {
        LocalImStore store = current();
        if (store.account.isEmpty()) {
            throw new IllegalStateException("no account is logged in to receive messages");
        }
        synchronized (store) {
            message.conversationId = V2NIMConversationIdUtil.p2pConversationId(senderId);
            message.senderId = senderId;
            message.self = false;
            message.createTime = nextTime(0);
            message.messageServerId = nextServerId();
            store.add(message).unreadCount++;
        }
        NIMClient.getService(V2NIMMessageService.class).notifyReceived(Collections.singletonList(message));
    }

    static synchronized long nextTime(long wanted) {
        long time = wanted > 0 ? wanted : Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = Math.max(lastTime, time);
        return time;
    }

    static synchronized String nextServerId() {
        return String.valueOf(++lastServerId);
    }

    String account() {
        return account;
    }

    /** Made at the first use; it holds what the memory holds, so it starts empty in each process. */
    private LuceneIndexManager textIndex() {
        if (textIndex == null) {
            try {
                // the kit's init (IMKitClient.init) hands the SDK the application context
                Context context = XKitUtils.getApplicationContext();
                textIndex = new LuceneIndexManager(context,
                        Files.createTempDirectory(context.getCacheDir().toPath(), "nim-index").toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return textIndex;
    }

    /** The key the index files a conversation's messages under. */
    private static String sessionKey(String conversationId) {
        return SessionKeyGenerator.buildSessionKey(MessageConverter.toSessionType(
                V2NIMConversationIdUtil.conversationType(conversationId)),
                V2NIMConversationIdUtil.conversationTargetId(conversationId));
    }

    /** Stores a message whose conversation is set, in time order; returns its conversation. */
    private Conversation add(V2NIMMessage message) {
        Conversation conversation = conversations.get(message.conversationId);
        if (conversation == null) {
            conversation = new Conversation(message.conversationId);
            conversations.put(conversation.id, conversation);
        }
        int index = conversation.messages.size();
        while (index > 0 && conversation.messages.get(index - 1).createTime > message.createTime) {
            index--;
        }
        conversation.messages.add(index, message);
        conversation.updateTime = Math.max(conversation.updateTime, message.createTime);
        message.seqId = ++lastSeqId;
        NIMIndexRecord record = new NIMIndexRecord();
        record.type = INDEX_MESSAGES;
        record.id = sessionKey(message.conversationId);
        record.dataid = message.seqId;
        record.time = message.createTime;
        record.content = message.text; // a message without text is not indexed
        textIndex().insertRecords(Collections.singletonList(record));
        return conversation;
    }

    synchronized void store(V2NIMMessage message) {
        add(message);
    }

    synchronized V2NIMMessage find(String messageClientId) {
        for (Conversation conversation : conversations.values()) {
            for (V2NIMMessage message : conversation.messages) {
                if (message.messageClientId.equals(messageClientId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /** The stored message with this sequence id (given when stored); null if none. */
    public synchronized V2NIMMessage findBySeqId(long seqId) {
        for (Conversation conversation : conversations.values()) {
            for (V2NIMMessage message : conversation.messages) {
                if (message.seqId == seqId) {
                    return message;
                }
            }
        }
        return null;
    }

    /** Removes the given messages (matched by client id); returns the stored ones removed. */
    synchronized List<V2NIMMessage> delete(List<V2NIMMessage> messages) {
        List<V2NIMMessage> removed = new ArrayList<>();
        for (V2NIMMessage message : messages) {
            Conversation conversation = message == null ? null : conversations.get(message.conversationId);
            if (conversation == null) {
                continue;
            }
            for (int i = 0; i < conversation.messages.size(); i++) {
                if (conversation.messages.get(i).messageClientId.equals(message.messageClientId)) {
                    removed.add(conversation.messages.remove(i));
                    break;
                }
            }
        }
        for (V2NIMMessage message : removed) {
            textIndex().deleteByTypeAndDataId(INDEX_MESSAGES, message.seqId);
        }
        return removed;
    }

    synchronized List<V2NIMMessage> clear(String conversationId) {
        Conversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            return new ArrayList<>();
        }
        List<V2NIMMessage> removed = new ArrayList<>(conversation.messages);
        conversation.messages.clear();
        conversation.unreadCount = 0;
        textIndex().deleteByTypeAndId(INDEX_MESSAGES, sessionKey(conversationId));
        return removed;
    }

    /** In the order of the query: DESC newest first, ASC oldest first. */
    synchronized List<V2NIMMessage> list(V2NIMMessageListOption option) {
        Conversation conversation = conversations.get(option.getConversationId());
        List<V2NIMMessage> result = new ArrayList<>();
        if (conversation == null) {
            return result;
        }
        boolean desc = option.getDirection() != V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC;
        List<V2NIMMessage> all = conversation.messages;
        int anchor = -1;
        if (option.getAnchorMessage() != null) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).messageClientId.equals(option.getAnchorMessage().messageClientId)) {
                    anchor = i;
                    break;
                }
            }
            if (anchor < 0) {
                // an anchor that is not stored: by its time
                long time = option.getAnchorMessage().createTime;
                anchor = 0;
                while (anchor < all.size() && all.get(anchor).createTime < time) {
                    anchor++;
                }
                if (!desc) {
                    anchor--;
                }
            }
        }
        int limit = option.getLimit() > 0 ? option.getLimit() : 50;
        if (desc) {
            for (int i = (anchor < 0 ? all.size() : anchor) - 1; i >= 0 && result.size() < limit; i--) {
                result.add(all.get(i));
            }
        } else {
            for (int i = anchor + 1; i < all.size() && result.size() < limit; i++) {
                result.add(all.get(i));
            }
        }
        return result;
    }

    /** Through the index; the page token is the sequence id of the last message of the page before. */
    synchronized V2NIMMessageSearchResult search(V2NIMMessageSearchExParams params) {
        long last = -1;
        try {
            last = params.getPageToken() == null ? -1 : Long.parseLong(params.getPageToken());
        } catch (NumberFormatException ignored) {
            // an unknown token starts at the first page
        }
        LuceneIndexManager.SearchResult found = textIndex().searchMessages(params, last, params.getSearchStartTime());
        List<V2NIMMessageSearchResult.Item> items = new ArrayList<>();
        for (LuceneIndexManager.SessionGroup group : found.getSessions()) {
            List<V2NIMMessage> messages = new ArrayList<>();
            for (V2MessageModel model : group.messages()) {
                messages.add(findBySeqId(model.getMessageId()));
            }
            if (!messages.isEmpty()) {
                items.add(new V2NIMMessageSearchResult.Item(messages));
            }
        }
        // nothing found comes as no items, which ends a caller's paging
        return new V2NIMMessageSearchResult(items.isEmpty() ? null : items, String.valueOf(found.getSeqId()));
    }

    public synchronized boolean knowsAccount(String accountId) {
        if (account.equals(accountId)) {
            return true;
        }
        for (Conversation conversation : conversations.values()) {
            if (accountId != null && accountId.equals(V2NIMConversationIdUtil.conversationTargetId(conversation.id))) {
                return true;
            }
        }
        return false;
    }

    /** Stick-top ones first, then the most recently updated. */
    public synchronized List<V2NIMConversation> getConversations() {
        List<Conversation> sorted = new ArrayList<>(conversations.values());
        sorted.sort((a, b) -> a.stickTop != b.stickTop ? (a.stickTop ? -1 : 1) : Long.compare(b.updateTime, a.updateTime));
        List<V2NIMConversation> result = new ArrayList<>();
        for (Conversation conversation : sorted) {
            result.add(snapshot(conversation));
        }
        return result;
    }

    public synchronized V2NIMConversation getConversation(String conversationId) {
        Conversation conversation = conversations.get(conversationId);
        return conversation == null ? null : snapshot(conversation);
    }

    public synchronized boolean clearUnreadCount(String conversationId) {
        Conversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            return false;
        }
        conversation.unreadCount = 0;
        return true;
    }

    public synchronized boolean setStickTop(String conversationId, boolean stickTop) {
        Conversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            return false;
        }
        conversation.stickTop = stickTop;
        return true;
    }

    /** Creates the conversation when it has none yet, so a chat can keep its data before the first message. */
    public synchronized void setConversationLocalExtension(String conversationId, String localExtension) {
        Conversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new Conversation(conversationId);
            conversation.updateTime = System.currentTimeMillis();
            conversations.put(conversationId, conversation);
        }
        conversation.localExtension = localExtension;
    }

    private V2NIMConversation snapshot(Conversation conversation) {
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversation.id);
        boolean mute = type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P
                && NIMClient.getService(V2NIMSettingService.class).getP2PMessageMuteMode(
                V2NIMConversationIdUtil.conversationTargetId(conversation.id))
                == V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON;
        V2NIMMessage last = conversation.messages.isEmpty() ? null
                : conversation.messages.get(conversation.messages.size() - 1);
        return new V2NIMConversation(conversation.id, conversation.unreadCount, conversation.stickTop,
                mute, conversation.localExtension, last == null ? null : new V2NIMLastMessage(last));
    }
}
