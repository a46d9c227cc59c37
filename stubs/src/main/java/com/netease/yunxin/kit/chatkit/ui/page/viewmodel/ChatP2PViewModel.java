// Stand-in for the app-modified P2P chat view model of the maker's chat kit (not served). Messages
// come from the IM SDK (through the project's V2MessageProvider and ChatRepo); the character, props,
// bond, events and tasks come from the app's server (NetworkManager) and CharacterInfoManager. The
// screen observes the LiveData below. Parameter keys of the RN dialogs and server requests that the
// calls do not show are this stand-in's own (vc... like the app's routes).
package com.netease.yunxin.kit.chatkit.ui.page.viewmodel;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.message.option.V2NIMClearHistoryMessageOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.chatkit.repo.ChatRepo;
import com.netease.yunxin.kit.chatkit.ui.common.ChatMsgCache;
import com.netease.yunxin.kit.chatkit.ui.common.ChatUserCache;
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.netease.yunxin.kit.common.ui.viewmodel.FetchResult;
import com.netease.yunxin.kit.common.ui.viewmodel.LoadStatus;
import com.netease.yunxin.kit.common.utils.XKitUtils;
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback;
import com.netease.yunxin.kit.corekit.im2.extend.ProgressFetchCallback;
import com.netease.yunxin.kit.corekit.im2.model.UserWithFriend;
import com.netease.yunxin.kit.corekit.im2.provider.V2MessageProvider;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.ChatEventProgress;
import com.selritia.virtualcharacter.vchar_common.network.bean.MsgSendInfo;
import com.selritia.virtualcharacter.vchar_common.user_event.UserEventManager;
import com.selritia.virtualcharacter.vchar_common.user_event.event.HotChatEvent;
import com.selritia.virtualcharacter.vchar_common.user_event.event.NewcomerChatEvent;
import com.selritia.virtualcharacter.vchar_common.utils.GsonUtils;
import com.selritia.virtualcharacter.vchar_common.utils.VibrationManager;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatP2PViewModel extends ViewModel {
    private static final String TAG = "ChatP2PViewModel";
    private static final int PAGE_SIZE = 50;
    private static final String PAGE_SOURCE = "ChatDetail";

    /** Whether the app's server holds older messages than the local store (none are fetched here yet). */
    public boolean hasMoreVCMessage;

    private String accountId;
    private String conversationId;
    private V2NIMConversationType conversationType;
    private boolean showReadStatus;
    private boolean beatStatus;
    private boolean eventChanged;
    private ChatEventProgress eventProgress;

    private final MutableLiveData<FetchResult<List<ChatMessageBean>>> messageLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<List<ChatMessageBean>>> deleteMessageLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<ChatMessageBean>> updateMessageLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<Pair<Integer, Long>>> powerChangeLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<IMMessageInfo>> giftAddLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<Integer>> fetterChangeLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<String>> propsChangeLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<Boolean>> propsStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<CharacterInfo>> characterLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<ChatEventProgress>> characterEventLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<Boolean>> clearMessageLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<Integer>> pageChangedLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<List<String>>> inspirationLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<String>> inputLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<Integer>> msgSyncChangedLiveData = new MutableLiveData<>();
    private final MutableLiveData<V2NIMP2PMessageReadReceipt> messageReceiptLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> typeStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<UserWithFriend>> friendInfoLiveData = new MutableLiveData<>();

    private final ChatRepo.MessageObserver messageObserver = new ChatRepo.MessageObserver() {
        @Override
        public void onReceiveMessages(List<IMMessageInfo> messages) {
            List<ChatMessageBean> mine = toBeans(messages);
            if (!mine.isEmpty()) {
                typeStateLiveData.setValue(false);
                V2MessageProvider.INSTANCE.setChattingId(conversationId, conversationType);
                messageLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Add, mine));
            }
        }

        @Override
        public void onSendMessage(IMMessageInfo message) {
            List<ChatMessageBean> mine = toBeans(Collections.singletonList(message));
            if (!mine.isEmpty()) {
                messageLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Add, mine));
            }
        }

        @Override
        public void onMessagesDeleted(List<IMMessageInfo> messages) {
            List<ChatMessageBean> mine = new ArrayList<>();
            for (IMMessageInfo message : messages) {
                if (conversationId.equals(message.getMessage().getConversationId())) {
                    mine.add(new ChatMessageBean(message));
                }
            }
            if (!mine.isEmpty()) {
                deleteMessageLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Update, mine));
            }
        }
    };

    /** The messages of this chat that are shown (MessageNoticeManager hides control messages). */
    private List<ChatMessageBean> toBeans(List<IMMessageInfo> messages) {
        List<ChatMessageBean> beans = new ArrayList<>();
        for (IMMessageInfo message : messages) {
            ChatMessageBean bean = new ChatMessageBean(message);
            if (conversationId.equals(message.getMessage().getConversationId())
                    && MessageNoticeManager.getInstance().needShow(bean)) {
                beans.add(bean);
                MessageHelper.setLastMessage(message);
            }
        }
        return beans;
    }

    public void init(String accountId, V2NIMConversationType conversationType) {
        ChatRepo.removeMessageListener(messageObserver);
        this.accountId = accountId;
        this.conversationType = conversationType;
        this.conversationId = V2NIMConversationIdUtil.p2pConversationId(accountId);
        ChatRepo.addMessageListener(messageObserver);
        V2MessageProvider.INSTANCE.setChattingId(conversationId, conversationType);
        NIMClient.getService(V2NIMUserService.class).getUserList(Collections.singletonList(accountId), users -> {
            ChatUserCache.getInstance().addUserInfo(users);
            UserWithFriend friend = new UserWithFriend(accountId, null);
            if (!users.isEmpty()) {
                friend.setUserInfo(users.get(0));
            }
            friendInfoLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Init, friend,
                    users.isEmpty() ? LoadStatus.Error : LoadStatus.Success));
        }, null);
    }

    @Override
    protected void onCleared() {
        ChatRepo.removeMessageListener(messageObserver);
        V2MessageProvider.INSTANCE.clearChattingId();
    }

    public void setShowReadStatus(boolean showReadStatus) {
        this.showReadStatus = showReadStatus;
    }

    // ---- messages ----

    /** First load of the chat: the newest messages, or those around anchor; then the peer's read receipt. */
    public void getP2PData(V2NIMMessage anchor) {
        if (anchor == null) {
            query(null, V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC, FetchResult.FetchType.Init);
        } else {
            getMessageList(anchor, false);
        }
        V2MessageProvider.getP2PMessageReceipt(conversationId, new FetchCallback<V2NIMP2PMessageReadReceipt>() {
            @Override
            public void onSuccess(V2NIMP2PMessageReadReceipt data) {
                if (showReadStatus) {
                    messageReceiptLiveData.setValue(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                VCLogUtil.e(TAG, "getP2PMessageReceipt " + errorCode + " " + errorMsg);
            }
        });
    }

    /** Messages older than anchor, and (newerOnly false) newer ones too; newerOnly: only the newer. */
    public void getMessageList(V2NIMMessage anchor, boolean newerOnly) {
        if (!newerOnly) {
            query(anchor, V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC, FetchResult.FetchType.Add);
        }
        query(anchor, V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC, FetchResult.FetchType.Add);
    }

    private void query(V2NIMMessage anchor, V2NIMQueryDirection direction, FetchResult.FetchType type) {
        V2NIMMessageListOption option = new V2NIMMessageListOption();
        option.setConversationId(conversationId);
        option.setAnchorMessage(anchor);
        option.setDirection(direction);
        option.setLimit(PAGE_SIZE);
        V2MessageProvider.getMessageList(option, new FetchCallback<List<V2NIMMessage>>() {
            @Override
            public void onSuccess(List<V2NIMMessage> data) {
                List<IMMessageInfo> infos = new ArrayList<>();
                for (V2NIMMessage message : data) {
                    infos.add(new IMMessageInfo(message));
                }
                if (direction == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC) {
                    Collections.reverse(infos);
                }
                messageLiveData.setValue(new FetchResult<>(type, toBeans(infos)));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                messageLiveData.setValue(new FetchResult<>(type, new ArrayList<>(), LoadStatus.Error));
            }
        });
    }

    /** Jumps to a message a search found: it and the messages around it replace the list. */
    public void loadSearchMsg(ChatMessageBean firstShown, String messageClientId, String source) {
        V2MessageProvider.getMessageListByIds(Collections.singletonList(messageClientId),
                new FetchCallback<List<V2NIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2NIMMessage> data) {
                        if (data.isEmpty()) {
                            return;
                        }
                        messageLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Init,
                                toBeans(Collections.singletonList(new IMMessageInfo(data.get(0))))));
                        getMessageList(data.get(0), false);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        VCLogUtil.e(TAG, "loadSearchMsg " + errorMsg);
                    }
                });
    }

    /**
     * Sends a text to the character: the app decides first whether the user may (power, intercept),
     * the local power drops by one message, the IM message is sent and the app's server is told.
     * false when it was not sent. The input bars that call it send no blank text.
     */
    public boolean sendTextMessage(String text) {
        if (!CharacterInfoManager.getInstance().canSendMsg(XKitUtils.getApplicationContext(), false)) {
            return false;
        }
        powerChangeLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Update,
                CharacterInfoManager.getInstance().reduceOneMsgLocalPower()));
        V2NIMMessage message = V2NIMMessageCreator.createTextMessage(text);
        V2MessageProvider.sendMessage(message, conversationId, null, new ProgressFetchCallback<V2NIMSendMessageResult>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2NIMSendMessageResult data) {
                inputLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Update, ""));
                // the character answers through the server: it "types" until its message arrives
                typeStateLiveData.setValue(true);
                NetworkManager.getInstance().sendMsgInfo(message.getMessageClientId(), text,
                        CharacterInfoManager.getInstance().getCurrentCharacterId(), conversationId,
                        new NetworkCallback<MsgSendInfo>() {
                            @Override
                            public void onSuccess(MsgSendInfo data) {
                            }

                            @Override
                            public void onError(NetworkException e) {
                                VCLogUtil.e(TAG, "sendMsgInfo " + e.getMessage());
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                VCLogUtil.e(TAG, "sendMessage " + errorCode + " " + errorMsg);
            }
        });
        return true;
    }

    /** Welcome lines of the character, stored as its messages of now, for users not logged in. */
    public void addWelcomeMessage(List<String> welcome) {
        for (String line : welcome) {
            V2MessageProvider.insertMessageToLocal(V2NIMMessageCreator.createTextMessage(line), conversationId,
                    accountId, 0, new FetchCallback<V2NIMMessage>() {
                        @Override
                        public void onSuccess(V2NIMMessage data) {
                            messageLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Add,
                                    toBeans(Collections.singletonList(new IMMessageInfo(data)))));
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            VCLogUtil.e(TAG, "addWelcomeMessage " + errorMsg);
                        }
                    });
        }
    }

    /** Plays a message's effect (1014: a touch from the character, 1015: on the user's last message) as a vibration. */
    public void updateMsgEffect(int type, IMMessageInfo message, boolean fromCharacter) {
        VibrationManager vibration = VibrationManager.getInstance(XKitUtils.getApplicationContext());
        if (fromCharacter) {
            vibration.vibrateMedium();
        } else {
            vibration.vibrateShort();
        }
        if (message != null) {
            updateMessageLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Update, new ChatMessageBean(message)));
        }
    }

    /** A message's local data changed (a gift opened): its row is redrawn. */
    public void updateGift(IMMessageInfo message) {
        updateMessageLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Update, new ChatMessageBean(message)));
    }

    /** A gift notice was tapped: the page opens its dialog unless the gift was handled already. */
    public void openGift(IMMessageInfo message) {
        giftAddLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Add, message));
    }

    /** Marks a sent gift as handled (its local extension), so it opens no dialog again. */
    public void updateGiftStatus(IMMessageInfo message, int businessId) {
        Map<String, Object> status = new HashMap<>();
        status.put("businessId", businessId);
        V2MessageProvider.updateMessageLocalExtension(message.getMessage(), GsonUtils.toJson(status),
                new FetchCallback<V2NIMMessage>() {
                    @Override
                    public void onSuccess(V2NIMMessage data) {
                        updateGift(new IMMessageInfo(data));
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        VCLogUtil.e(TAG, "updateGiftStatus " + errorMsg);
                    }
                });
    }

    /** The event message whose choice was made goes from the chat. */
    public void deleteSelectEvent(IMMessageInfo message) {
        V2MessageProvider.deleteMessage(message.getMessage(), null, true, null);
    }

    // ---- character ----

    /** Shows the character cached with the conversation at once (Init), before the server answers. */
    public void preloadCharacterInfo(String accountId) {
        CharacterInfoManager.getInstance().getCharacterInfo(conversationId, new CharacterInfoManager.CharacterInfoCallback() {
            @Override
            public void onSuccess(CharacterInfo characterInfo, boolean isMute) {
                characterLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Init, characterInfo));
            }

            @Override
            public void onError() {
                VCLogUtil.e(TAG, "preloadCharacterInfo " + accountId);
            }
        });
    }

    /** The character from the server (Update); reload (after a login) rebuilds the page (Add). */
    public void getCharacterInfo(String accountId, boolean reload) {
        NetworkManager.getInstance().getCharacterInfo(accountId, new NetworkCallback<CharacterInfo>() {
            @Override
            public void onSuccess(CharacterInfo data) {
                NIMClient.getService(V2NIMConversationService.class).updateConversationLocalExtension(conversationId,
                        GsonUtils.toJson(data), null, null);
                characterLiveData.setValue(new FetchResult<>(
                        reload ? FetchResult.FetchType.Add : FetchResult.FetchType.Update, data));
                msgSyncChangedLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Update, data.getMsgSyncStatus()));
            }

            @Override
            public void onError(NetworkException e) {
                VCLogUtil.e(TAG, "getCharacterInfo " + e.getMessage());
            }
        });
    }

    /** The amount the user holds of a props; showInTitle: the title bar shows it. */
    public void getUserPropsInfo(boolean showInTitle, String propsId) {
        NetworkManager.getInstance().getUserProps(propsId, new NetworkCallback<Integer>() {
            @Override
            public void onSuccess(Integer amount) {
                CharacterInfoManager.getInstance().updatePropsInfo(propsId, amount);
                propsChangeLiveData.setValue(new FetchResult<>(
                        showInTitle ? FetchResult.FetchType.Update : FetchResult.FetchType.Init, String.valueOf(amount)));
            }

            @Override
            public void onError(NetworkException e) {
                VCLogUtil.e(TAG, "getUserPropsInfo " + e.getMessage());
            }
        });
    }

    public void updateCharacterFetters(int point, boolean init) {
        fetterChangeLiveData.setValue(new FetchResult<>(init ? FetchResult.FetchType.Init : FetchResult.FetchType.Update, point));
    }

    /** Starts the page's idle-input event: a hot one while the character is in a mood, else the newcomer one. */
    public void addPageEvent(int emotionalStatus) {
        String page = PAGE_SOURCE;
        UserEventManager.getInstance().StartEventRecord(
                emotionalStatus > 0 ? new HotChatEvent(page) : new NewcomerChatEvent(page));
    }

    /** The settings dialog closed: the conversation's data is fetched again. */
    public void uploadConversation() {
        getCharacterInfo(accountId, false);
    }

    public void sendCommonActionEvent(int actionType) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", PAGE_SOURCE);
        params.put("itemType", "role");
        params.put("action", String.valueOf(actionType));
        params.put("itemId", CharacterInfoManager.getInstance().getCurrentCharacterId());
        EventTrackUtil.trackEventMap("chat_action", params);
    }

    // ---- props: forget, heartbeat ----

    /** A running event task keeps messages from being forgotten. */
    public boolean hasTaskForDeleteMsg(boolean isAll) {
        return !TextUtils.isEmpty(getRunningTaskId());
    }

    /**
     * Spends props to forget messages: mode 1 the selected ones, 2 all; the server is told first, then
     * they go from the chat and the selection closes.
     */
    public void forget(String propsId, int mode, boolean allMessages) {
        List<ChatMessageBean> selected = ChatMsgCache.getMessageList();
        List<String> ids = new ArrayList<>();
        List<V2NIMMessage> messages = new ArrayList<>();
        for (ChatMessageBean bean : selected) {
            messages.add(bean.getMessageData().getMessage());
            ids.add(bean.getMessageData().getMessage().getMessageServerId());
        }
        NetworkManager.getInstance().propsUse(ids, conversationId, propsId, mode, new NetworkCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                if (mode == 2 || allMessages) {
                    V2MessageProvider.clearHistoryMessage(
                            new V2NIMClearHistoryMessageOption(conversationId), null);
                    clearMessageLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Update, true));
                } else if (!messages.isEmpty()) {
                    V2MessageProvider.deleteMessages(messages, null, true, null);
                }
                ChatMsgCache.clear();
                propsStateLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Update, false));
                getUserPropsInfo(true, propsId);
            }

            @Override
            public void onError(NetworkException e) {
                VCLogUtil.e(TAG, "forget " + e.getMessage());
            }
        });
    }

    public void setBeatStatus(boolean beatStatus) {
        this.beatStatus = beatStatus;
    }

    // ---- events and tasks ----

    public void setEventChanged() {
        eventChanged = true;
    }

    public boolean getEventChanged() {
        return eventChanged;
    }

    public void getCharacterEventProgress(String characterId) {
        NetworkManager.getInstance().getCharacterEventProgress(characterId, new NetworkCallback<ChatEventProgress>() {
            @Override
            public void onSuccess(ChatEventProgress data) {
                eventProgress = data;
                characterEventLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Update, data));
            }

            @Override
            public void onError(NetworkException e) {
                eventProgress = null;
                characterEventLiveData.setValue(new FetchResult<>(FetchResult.FetchType.Update, null));
            }
        });
    }

    /** An option of a story event was picked (extend: actionId, taskDetailId). */
    public void selectEventAction(Map<String, Object> extend) {
        eventRequest(extend, true);
    }

    /** A story event was closed (extend: eventId, taskDetailId). */
    public void closeEvent(Map<String, Object> extend) {
        eventRequest(extend, false);
    }

    private void eventRequest(Map<String, Object> extend, boolean select) {
        Map<String, Object> request = new HashMap<>(extend);
        request.put("conversationId", conversationId);
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onSuccess(Object data) {
                setEventChanged();
                getCharacterEventProgress(CharacterInfoManager.getInstance().getCurrentCharacterId());
            }

            @Override
            public void onError(NetworkException e) {
                VCLogUtil.e(TAG, (select ? "eventPlotSelect " : "eventPlotClose ") + e.getMessage());
            }
        };
        if (select) {
            NetworkManager.getInstance().eventPlotSelect(request, callback);
        } else {
            NetworkManager.getInstance().eventPlotClose(request, callback);
        }
    }

    /** The task of the running event; null when none runs. */
    public String getRunningTaskId() {
        return eventProgress == null ? null : eventProgress.getTaskDetailId();
    }

    public void closeTask(String taskId, int sourceType, NetworkCallback callback) {
        Map<String, Object> request = new HashMap<>();
        request.put("taskDetailId", taskId);
        request.put("sourceType", sourceType);
        request.put("conversationId", conversationId);
        NetworkManager.getInstance().eventTaskClose(request, new NetworkCallback() {
            @Override
            public void onSuccess(Object data) {
                setEventChanged();
                getCharacterEventProgress(CharacterInfoManager.getInstance().getCurrentCharacterId());
                callback.onSuccess(data);
            }

            @Override
            public void onError(NetworkException e) {
                callback.onError(e);
            }
        });
    }

    /** Starts the event the chat was opened for. */
    public void covertEventTask(String eventId) {
        NetworkManager.getInstance().eventPlotCovert(conversationId, eventId, new NetworkCallback() {
            @Override
            public void onSuccess(Object data) {
                setEventChanged();
                getCharacterEventProgress(CharacterInfoManager.getInstance().getCurrentCharacterId());
            }

            @Override
            public void onError(NetworkException e) {
                VCLogUtil.e(TAG, "covertEventTask " + e.getMessage());
            }
        });
    }

    // ---- RN dialog parameters ----

    private JSONObject characterParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("vcCharacterId", CharacterInfoManager.getInstance().getCurrentCharacterId());
            params.put("vcConversationId", conversationId);
            params.put("vcCharacterName", CharacterInfoManager.getInstance().getCurrentCharacterName());
            params.put("vcCharacterIcon", CharacterInfoManager.getInstance().getCurrentCharacterHeadImage());
        } catch (JSONException e) {
            VCLogUtil.e(TAG, e.getMessage());
        }
        return params;
    }

    public JSONObject buildShareParams() {
        return characterParams();
    }

    public JSONObject buildGiftParams(String dialogName, String businessId, String characterName) {
        JSONObject params = characterParams();
        try {
            params.put("vcDialogName", dialogName);
            params.put("vcGiftId", businessId);
            params.put("vcCharacterName", characterName);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, e.getMessage());
        }
        return params;
    }

    public JSONObject buildBeatHeartParams(String propsId, boolean showGuide) {
        JSONObject params = characterParams();
        try {
            params.put("vcPropsId", propsId);
            params.put("vcShowGuide", showGuide);
            params.put("vcBeatStatus", beatStatus);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, e.getMessage());
        }
        return params;
    }

    /** The notice's server extension, with the character. */
    public JSONObject buildFetterRelationUpdateParams(Map<String, Object> ext) {
        JSONObject params = characterParams();
        try {
            for (Map.Entry<String, Object> entry : ext.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            VCLogUtil.e(TAG, e.getMessage());
        }
        return params;
    }

    // ---- LiveData ----

    /** Messages to show: Init replaces the list, Add adds to it (in time order). */
    public MutableLiveData<FetchResult<List<ChatMessageBean>>> getMessageLiveData() {
        return messageLiveData;
    }

    public MutableLiveData<FetchResult<List<ChatMessageBean>>> getDeleteMessageLiveData() {
        return deleteMessageLiveData;
    }

    public MutableLiveData<FetchResult<ChatMessageBean>> getUpdateMessageLiveData() {
        return updateMessageLiveData;
    }

    public MutableLiveData<FetchResult<Pair<Integer, Long>>> getPowerChangeLiveData() {
        return powerChangeLiveData;
    }

    public MutableLiveData<FetchResult<IMMessageInfo>> getGiftAddLiveData() {
        return giftAddLiveData;
    }

    public MutableLiveData<FetchResult<Integer>> getFetterChangeLiveData() {
        return fetterChangeLiveData;
    }

    public MutableLiveData<FetchResult<String>> getPropsChangeLiveData() {
        return propsChangeLiveData;
    }

    public MutableLiveData<FetchResult<Boolean>> getPropsStateLiveData() {
        return propsStateLiveData;
    }

    public MutableLiveData<FetchResult<CharacterInfo>> getCharacterLiveData() {
        return characterLiveData;
    }

    public MutableLiveData<FetchResult<ChatEventProgress>> getCharacterEventLiveData() {
        return characterEventLiveData;
    }

    public MutableLiveData<FetchResult<Boolean>> getClearMessageLiveData() {
        return clearMessageLiveData;
    }

    public MutableLiveData<FetchResult<Integer>> getPageChangedLiveData() {
        return pageChangedLiveData;
    }

    public MutableLiveData<FetchResult<List<String>>> getInspirationLiveData() {
        return inspirationLiveData;
    }

    public MutableLiveData<FetchResult<String>> getInputLiveData() {
        return inputLiveData;
    }

    public MutableLiveData<FetchResult<Integer>> getMsgSyncChangedLiveData() {
        return msgSyncChangedLiveData;
    }

    public MutableLiveData<V2NIMP2PMessageReadReceipt> getMessageReceiptLiveData() {
        return messageReceiptLiveData;
    }

    public MutableLiveData<Boolean> getTypeStateLiveData() {
        return typeStateLiveData;
    }

    public MutableLiveData<FetchResult<UserWithFriend>> getFriendInfoLiveData() {
        return friendInfoLiveData;
    }
}
