// Stand-in for the maker's IM SDK (not served): the message service over the local store. Sending
// stores the message and tells the listeners; reading, deleting, local extensions and the local search
// work on what is stored. What needs the IM server (pins, quick comments, collections, team receipts,
// voice-to-text, cloud search) fails with V2NIMError.NO_SERVER.
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.LocalCallbacks;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.option.V2NIMClearHistoryMessageOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMVoiceToTextParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2NIMMessageService {
    private final List<V2NIMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(V2NIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(V2NIMMessageListener listener) {
        listeners.remove(listener);
    }

    void notifyReceived(List<V2NIMMessage> messages) {
        LocalCallbacks.post(() -> {
            for (V2NIMMessageListener listener : listeners) {
                listener.onReceiveMessages(messages);
            }
        });
    }

    private void notifyDeleted(List<V2NIMMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }
        LocalCallbacks.post(() -> {
            for (V2NIMMessageListener listener : listeners) {
                listener.onMessagesDeleted(messages);
            }
        });
    }

    /**
     * In this stub, sending reaches no server: params is ignored, the message is only stored and
     * passed to onSendMessage, and progress is reported once at 100. Success carries a newly
     * constructed V2NIMSendMessageResult that is not given the message. The real SDK uploads the
     * message and can fail on the server's answer.
     */
    public void sendMessage(V2NIMMessage message, String conversationId, V2NIMSendMessageParams params,
                            V2NIMSuccessCallback<V2NIMSendMessageResult> success, V2NIMFailureCallback failure,
                            V2NIMProgressCallback progress) {
        LocalImStore store = LocalImStore.current();
        if (store.account().isEmpty()) {
            LocalCallbacks.fail(failure, V2NIMError.NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversationId);
        if (message == null || type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "no message or bad conversation id");
            return;
        }
        if (message.messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT
                && (message.text == null || message.text.trim().isEmpty())) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "empty text");
            return;
        }
        message.conversationId = conversationId;
        message.senderId = store.account();
        message.self = true;
        message.createTime = LocalImStore.nextTime(0);
        message.messageServerId = LocalImStore.nextServerId();
        store.store(message);
        LocalCallbacks.post(() -> {
            for (V2NIMMessageListener listener : listeners) {
                listener.onSendMessage(message);
            }
        });
        if (progress != null) {
            LocalCallbacks.post(() -> progress.onProgress(100));
        }
        LocalCallbacks.succeed(success, new V2NIMSendMessageResult());
    }

    /**
     * The real SDK marks the new message as a reply to replyMessage. This stub only sends it into
     * replyMessage's conversation, with no link between the two.
     */
    public void replyMessage(V2NIMMessage message, V2NIMMessage replyMessage, V2NIMSendMessageParams params,
                             V2NIMSuccessCallback<V2NIMSendMessageResult> success, V2NIMFailureCallback failure,
                             V2NIMProgressCallback progress) {
        sendMessage(message, replyMessage == null ? null : replyMessage.conversationId, params, success, failure,
                progress);
    }

    /** Without a server nobody else holds the message: revoking removes the stored one. */
    public void revokeMessage(V2NIMMessage message, V2NIMMessageRevokeParams params,
                              V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        List<V2NIMMessage> removed = LocalImStore.current().delete(Collections.singletonList(message));
        if (removed.isEmpty()) {
            LocalCallbacks.fail(failure, V2NIMError.NOT_FOUND, "message not found");
            return;
        }
        notifyDeleted(removed);
        LocalCallbacks.succeed(success, null);
    }

    public void getMessageList(V2NIMMessageListOption option, V2NIMSuccessCallback<List<V2NIMMessage>> success,
                               V2NIMFailureCallback failure) {
        if (option == null || option.getConversationId() == null) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "no conversation id");
            return;
        }
        LocalCallbacks.succeed(success, LocalImStore.current().list(option));
    }

    public void getMessageListByIds(List<String> messageClientIds, V2NIMSuccessCallback<List<V2NIMMessage>> success,
                                    V2NIMFailureCallback failure) {
        List<V2NIMMessage> result = new ArrayList<>();
        if (messageClientIds != null) {
            for (String id : messageClientIds) {
                V2NIMMessage message = LocalImStore.current().find(id);
                if (message != null) {
                    result.add(message);
                }
            }
        }
        LocalCallbacks.succeed(success, result);
    }

    public void getMessageListByRefers(List<V2NIMMessageRefer> messageRefers,
                                       V2NIMSuccessCallback<List<V2NIMMessage>> success, V2NIMFailureCallback failure) {
        List<String> ids = new ArrayList<>();
        if (messageRefers != null) {
            for (V2NIMMessageRefer refer : messageRefers) {
                ids.add(refer.messageClientId);
            }
        }
        getMessageListByIds(ids, success, failure);
    }

    public void deleteMessage(V2NIMMessage message, String serverExtension, boolean onlyDeleteLocal,
                              V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        deleteMessages(Collections.singletonList(message), serverExtension, onlyDeleteLocal, success, failure);
    }

    /** Local and "everywhere" deletion are the same here: the store is the only copy. */
    public void deleteMessages(List<V2NIMMessage> messages, String serverExtension, boolean onlyDeleteLocal,
                               V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (messages == null || messages.isEmpty()) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "no messages");
            return;
        }
        notifyDeleted(LocalImStore.current().delete(messages));
        LocalCallbacks.succeed(success, null);
    }

    public void clearHistoryMessage(V2NIMClearHistoryMessageOption option, V2NIMSuccessCallback<Void> success,
                                    V2NIMFailureCallback failure) {
        if (option == null || option.getConversationId() == null) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "no conversation id");
            return;
        }
        notifyDeleted(LocalImStore.current().clear(option.getConversationId()));
        LocalCallbacks.succeed(success, null);
    }

    public void updateMessageLocalExtension(V2NIMMessage message, String localExtension,
                                            V2NIMSuccessCallback<V2NIMMessage> success, V2NIMFailureCallback failure) {
        V2NIMMessage stored = message == null ? null : LocalImStore.current().find(message.messageClientId);
        if (stored == null) {
            LocalCallbacks.fail(failure, V2NIMError.NOT_FOUND, "message not found");
            return;
        }
        stored.localExtension = localExtension;
        message.localExtension = localExtension;
        LocalCallbacks.succeed(success, stored);
    }

    /** Stores a message as if sent (by this account) or received (from senderId) at createTime (0: now), quietly. */
    public void insertMessageToLocal(V2NIMMessage message, String conversationId, String senderId, long createTime,
                                     V2NIMSuccessCallback<V2NIMMessage> success, V2NIMFailureCallback failure) {
        LocalImStore store = LocalImStore.current();
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversationId);
        if (message == null || type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "no message or bad conversation id");
            return;
        }
        String self = store.account();
        message.conversationId = conversationId;
        message.senderId = senderId == null ? self : senderId;
        message.self = self.equals(message.senderId);
        message.createTime = LocalImStore.nextTime(createTime);
        store.store(message);
        LocalCallbacks.succeed(success, message);
    }

    public void pinMessage(V2NIMMessage message, String serverExtension, V2NIMSuccessCallback<Void> success,
                           V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void unpinMessage(V2NIMMessageRefer messageRefer, String serverExtension, V2NIMSuccessCallback<Void> success,
                             V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void updatePinMessage(V2NIMMessage message, String serverExtension, V2NIMSuccessCallback<Void> success,
                                 V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void getPinnedMessageList(String conversationId, V2NIMSuccessCallback<List<V2NIMMessagePin>> success,
                                     V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void addQuickComment(V2NIMMessage message, long index, String serverExtension,
                                V2NIMMessageQuickCommentPushConfig pushConfig, V2NIMSuccessCallback<Void> success,
                                V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void removeQuickComment(V2NIMMessageRefer messageRefer, long index, String serverExtension,
                                   V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void getQuickCommentList(List<V2NIMMessage> messages,
                                    V2NIMSuccessCallback<Map<String, List<V2NIMMessageQuickComment>>> success,
                                    V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void addCollection(V2NIMAddCollectionParams params, V2NIMSuccessCallback<V2NIMCollection> success,
                              V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void removeCollections(List<V2NIMCollection> collections, V2NIMSuccessCallback<Void> success,
                                  V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void updateCollectionExtension(V2NIMCollection collection, String serverExtension,
                                          V2NIMSuccessCallback<V2NIMCollection> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void getCollectionListByOption(V2NIMCollectionOption option,
                                          V2NIMSuccessCallback<List<V2NIMCollection>> success,
                                          V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void sendP2PMessageReceipt(V2NIMMessage message, V2NIMSuccessCallback<Void> success,
                                      V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    /** No peer reads through this build, so the peer has read nothing (timestamp 0). */
    public void getP2PMessageReceipt(String conversationId, V2NIMSuccessCallback<V2NIMP2PMessageReadReceipt> success,
                                     V2NIMFailureCallback failure) {
        LocalCallbacks.succeed(success, new V2NIMP2PMessageReadReceipt(0L));
    }

    /**
     * This stub always returns false, whereas the real SDK answers from the peer's read receipt.
     */
    public boolean isPeerRead(V2NIMMessage message) {
        return false;
    }

    public void sendTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<Void> success,
                                        V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void getTeamMessageReceipts(List<V2NIMMessage> messages,
                                       V2NIMSuccessCallback<List<V2NIMTeamMessageReadReceipt>> success,
                                       V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void getTeamMessageReceiptDetail(V2NIMMessage message, Set<String> memberAccountIds,
                                            V2NIMSuccessCallback<V2NIMTeamMessageReadReceiptDetail> success,
                                            V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void voiceToText(V2NIMVoiceToTextParams params, V2NIMSuccessCallback<String> success,
                            V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    /** Nothing is uploaded here, so there is no upload to cancel. */
    public void cancelMessageAttachmentUpload(V2NIMMessage message, V2NIMSuccessCallback<Void> success,
                                              V2NIMFailureCallback failure) {
        LocalCallbacks.fail(failure, V2NIMError.NOT_FOUND, "no upload in progress");
    }

    public void searchCloudMessages(V2NIMMessageSearchParams params, V2NIMSuccessCallback<List<V2NIMMessage>> success,
                                    V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void searchLocalMessages(V2NIMMessageSearchExParams params,
                                    V2NIMSuccessCallback<V2NIMMessageSearchResult> success,
                                    V2NIMFailureCallback failure) {
        if (params == null) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "no search params");
            return;
        }
        LocalCallbacks.succeed(success, LocalImStore.current().search(params));
    }
}
