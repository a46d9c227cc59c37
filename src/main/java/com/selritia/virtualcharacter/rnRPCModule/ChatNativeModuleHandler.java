/*
 * Routes React Native bridge calls about a character chat to native code. initHandler binds each
 * method name to an inner handler class, and each handler reads its JSON params from the
 * NativeRpcMessage, does its work, and answers through the dispatcher's callbackResult. An answer
 * is either a success payload wrapped by RPCResponse.Builder or an error code. Some handlers post
 * an EventBus event and reply at once; others reply only from a callback of the IM SDK,
 * ConversationRepo, NetworkManager or MsgSearchManager. List results are built as maps, serialized
 * with fastjson and parsed back into org.json arrays, and every handler accepts only the RN web
 * type.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.yunxin.kit.chatkit.repo.ConversationRepo;
import com.netease.yunxin.kit.chatkit.ui.common.ChatMsgCache;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.conversation.ConversationUtils;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.BenefitChangeEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ChangeBgEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ChangeChatPowerEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ChangeFullChatEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMRelationChangedEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ScrollToMsgEvent;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.search.MsgSearchManager;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.vchar_common.utils.VibrationManager;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds no fields besides TAG. Its only state is the inherited name-to-class table filled in
 * initHandler, and all request work is done by the inner handler classes below.
 */
public class ChatNativeModuleHandler extends RNRpcModuleHandler {

    /**
     * The tag is the fully qualified class name. A few catch blocks below log with a literal short
     * name instead, so filtering by this tag alone does not show their lines.
     */
    private static final String TAG = ChatNativeModuleHandler.class.getName();

    /**
     * Only forwards the dispatcher to the base module handler.
     */
    public ChatNativeModuleHandler(RNJSBridgeDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void initHandler() {
        // Keys are the method names sent from the RN side, and values are handler classes rather
        // than instances. Every class listed is an inner class of this module whose constructor
        // takes the dispatcher. Renaming a key changes the name the JS caller has to use, and a
        // handler class left out of this table cannot be reached through this module.
        mHandlerClassMap.put("getChatInfoMap", ChatInfoHandler.class);
        mHandlerClassMap.put("changeTopStatus", ChangeChatTopHandler.class);
        mHandlerClassMap.put("changeChatBg", ChangeChatBgHandler.class);
        mHandlerClassMap.put("changeChatBlock", ChangeChatBlockStatusHandler.class);
        mHandlerClassMap.put("changeChatMuted", ChangeChatMutedStatusHandler.class);
        mHandlerClassMap.put("changeFullChat", ChangeChatFullHandler.class);
        mHandlerClassMap.put("changePowerStatus", ChangeChatPowerHandler.class);
        // The date and keyword searches are separate entries with different reply rules. The date
        // search always asks for the first page and reverses the list; the keyword search pages
        // and picks its error code from the page.
        mHandlerClassMap.put("getMsgByDate", MsgSearchByDateHandler.class);
        mHandlerClassMap.put("getMsgByKeyword", MsgSearchByKeywordHandler.class);
        mHandlerClassMap.put("jumpToMsgPosition", JumpToMsgPositionHandler.class);
        mHandlerClassMap.put("getShareMsg", ShareMsgHandler.class);
        mHandlerClassMap.put("heartbeatVibration", HeartbeatHandler.class);
        mHandlerClassMap.put("getChatInfoList", ChatInfoListHandler.class);
        mHandlerClassMap.put("changeCharacterSkin", ChangeCharacterSkinHandler.class);
        mHandlerClassMap.put("clearConversationUnread", ClearConversationUnreadHandler.class);
        // Method names and class names do not always line up; here setMissionChanged maps to the
        // handler that posts a benefit change. Search by the key when tracing a call from the RN
        // side.
        mHandlerClassMap.put("setMissionChanged", NewUserTaskStatusHandler.class);
    }

    @Override
    public boolean supportWebType(WebType webType) {
        // Restricts the whole module to React Native containers. Each inner handler repeats the
        // same check for itself.
        return WebType.RN == webType;
    }

    /**
     * 获取聊天界面所有消息内容
     */
    class ShareMsgHandler extends RNRpcInnerHandler {

        /**
         * Each inner handler keeps its own reference to the dispatcher so that replies can be sent
         * from asynchronous callbacks after handleInner has returned. In this handler the reply is
         * sent synchronously.
         */
        private RNJSBridgeDispatcher dispatcher;

        public ShareMsgHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        /**
         * Builds a snapshot of the open chat from ChatMsgCache and does not use the request params
         * beyond logging them. Each cached bean that has message data becomes a map of create
         * time, text, sender id and client message id, kept in cache order. The result also
         * carries the user icon and the current character's id, name and head image.
         */
        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                // An empty cache is answered with error 1009 instead of an empty list. A cache
                // holding only beans without message data passes this check, but it yields success
                // with an empty chatInfoMap array.
                if (!ChatMsgCache.getMessageList().isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (ChatMessageBean chatMessageBean : ChatMsgCache.getMessageList()) {
                        // Beans whose message data is null are skipped, so the output can be
                        // shorter than the cache. senderId comes from the bean itself, while the
                        // other three fields come from the wrapped message.
                        if (chatMessageBean.getMessageData() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("time", chatMessageBean.getMessageData().getMessage().getCreateTime()); // 消息时间
                            map.put("content", chatMessageBean.getMessageData().getMessage().getText()); // 消息内容
                            map.put("senderId", chatMessageBean.getSenderId()); // 消息发送id
                            map.put("msgId", chatMessageBean.getMessageData().getMessage().getMessageClientId()); // 消息id
                            list.add(map);
                        }
                    }
                    // The maps are serialized with fastjson and parsed back into an org.json array
                    // so the list can sit inside the org.json object that the response builder
                    // takes. The key is chatInfoMap even though its value is an array.
                    jsonObject.put("chatInfoMap", new JSONArray(JSON.toJSONString(list)));
                    jsonObject.put("userIcon", UserInfoUtil.getUserIcon());
                    // Character fields are read from the CharacterInfoManager singleton when the
                    // call arrives. They therefore reflect whichever character is current at that
                    // moment.
                    jsonObject.put("characterId", CharacterInfoManager.getInstance().getCurrentCharacterId());
                    jsonObject.put("characterName", CharacterInfoManager.getInstance().getCurrentCharacterName());
                    jsonObject.put("characterIcon", CharacterInfoManager.getInstance().getCurrentCharacterHeadImage());
                    JSONObject result = new RPCResponse.Builder().response(jsonObject).build();
                    dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage, result));
                } else {
                    // 无聊天内容
                    dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009));
                }
            } catch (Exception e) {
                // Any failure while reading the cache or building JSON is logged and reported with
                // the same code 1009 used for an empty cache. The caller receives the same code in
                // both cases.
                VCLogUtil.e(TAG, e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }

    /**
     * Ignores its params and only posts a BenefitChangeEvent with the value 1, then replies
     * success at once. The reply carries nothing about what subscribers do with the event.
     */
    class NewUserTaskStatusHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public NewUserTaskStatusHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }


        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
            // 通知福利页面更新数据
            EventBus.getDefault().post(new BenefitChangeEvent(1));
            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }


    /**
     * 按照关键词搜索
     * */
    class MsgSearchByKeywordHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public MsgSearchByKeywordHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                String keyword = rpcMessage.getParams().getString("vcChatSearchKeyword");
                String vcConversationId = rpcMessage.getParams().getString("vcConversationId");
                // pageIndex is captured by both callbacks to choose the error code: page 0 reports
                // 1009 and any later page reports 1010. For example, an empty result or a search
                // failure on page 2 yields 1010, and the same on page 0 yields 1009.
                int pageIndex = Integer.parseInt(rpcMessage.getParams().getString("vcChatSearchPage"));
                MsgSearchManager.getInstance().getMsgByKeyword(vcConversationId, keyword, pageIndex, new MsgSearchManager.SearchCallBack() {
                    @Override
                    public void onSearchSuccess(List<V2NIMMessage> chatMessageBeans) {
                        try {
                            // An empty page is an error, not an empty success. Both codes carry
                            // the same message text, so the page-dependent code is what separates
                            // a search with no hits from running past the last page.
                            if (chatMessageBeans.isEmpty()) {
                                // 暂无消息
                                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, pageIndex == 0 ? 1009 : 1010, "无聊天内容"));
                                return;
                            }
                            JSONObject jsonObject = new JSONObject();
                            List<Map<String, Object>> list = new ArrayList<>();
                            // Each message maps to the same four keys the share snapshot uses,
                            // kept in the order MsgSearchManager delivered them. Unlike the date
                            // search, this list is not reversed.
                            for (V2NIMMessage chatMessageBean : chatMessageBeans) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("time", chatMessageBean.getCreateTime()); // 消息时间
                                map.put("content", chatMessageBean.getText()); // 消息内容
                                map.put("senderId", chatMessageBean.getSenderId()); // 消息发送id
                                map.put("msgId", chatMessageBean.getMessageClientId()); // 消息id
                                list.add(map);
                            }
                            jsonObject.put("result", new JSONArray(JSON.toJSONString(list)));
                            JSONObject result = new RPCResponse.Builder().response(jsonObject).build();
                            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage, result));
                        } catch (Exception e) {
                            // A failure while building the reply uses the same page-based code and
                            // text as an empty page. Only the log shows the exception.
                            dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, pageIndex == 0 ? 1009 : 1010, "无聊天内容"));
                            VCLogUtil.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onSearchFail(String result) {
                        // The search manager's failure text is logged and also passed through as
                        // the error message, with the page-based code chosen above.
                        VCLogUtil.e(TAG, result);
                        // 异常错误
                        dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, pageIndex == 0 ? 1009 : 1010, result));
                    }
                });
            } catch (Exception e) {
                // The outer catch covers missing or unparsable params and anything getMsgByKeyword
                // throws synchronously. It uses 1009 whatever the page, because the page may not
                // have been parsed yet.
                VCLogUtil.e(TAG, e.getMessage());
                // 异常错误
                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, "无聊天内容"));
            }

        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }


    /**
     * 按照时间搜索
     * */
    class MsgSearchByDateHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public MsgSearchByDateHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            // Parses vcChatSearchDate as a long from its string form and passes it to
            // MsgSearchManager. The reply comes from the search callback.
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                String date = rpcMessage.getParams().getString("vcChatSearchDate");
                String vcConversationId = rpcMessage.getParams().getString("vcConversationId");
                long searchTime = Long.parseLong(date);
                // The third argument is fixed at 0, so this handler only asks for the first page
                // of results for the given time.
                MsgSearchManager.getInstance().getMsgByDate(vcConversationId, searchTime, 0, new MsgSearchManager.SearchCallBack() {
                    @Override
                    public void onSearchSuccess(List<V2NIMMessage> chatMessageBeans) {
                        try {
                            // Every error path in this handler uses 1009, unlike the keyword
                            // search, whose error code depends on the page.
                            if (chatMessageBeans.isEmpty()) {
                                // 暂无消息
                                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, "暂无消息"));
                                return;
                            }
                            JSONObject jsonObject = new JSONObject();
                            List<Map<String, Object>> list = new ArrayList<>();
                            for (V2NIMMessage chatMessageBean : chatMessageBeans) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("time", chatMessageBean.getCreateTime()); // 消息时间
                                map.put("content", chatMessageBean.getText()); // 消息内容
                                map.put("senderId", chatMessageBean.getSenderId()); // 消息发送id
                                map.put("msgId", chatMessageBean.getMessageClientId()); // 消息id
                                list.add(map);
                            }
                            // The list is reversed before serialization, so the caller receives
                            // the messages in the opposite order to the one MsgSearchManager
                            // delivered. For example, a search result of a, b, c is sent as c, b,
                            // a. Removing this line flips the order the RN side receives.
                            Collections.reverse(list);
                            jsonObject.put("result", new JSONArray(JSON.toJSONString(list)));
                            JSONObject result = new RPCResponse.Builder().response(jsonObject).build();
                            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage, result));
                        } catch (Exception e) {
                            dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, "暂无消息"));
                            VCLogUtil.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onSearchFail(String result) {
                        VCLogUtil.e(TAG, result);
                        // 异常错误
                        dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, result));
                    }
                });
            } catch (Exception e) {
                VCLogUtil.e(TAG, e.getMessage());
                // 异常错误
                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, "暂无消息"));
            }

        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }


    /**
     * 跳转聊天界面指定消息位置
     */
    class JumpToMsgPositionHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public JumpToMsgPositionHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                // Only the message id is required: getString throws when it is missing, and the
                // catch replies 1009. Keyword and date are read with optString, so their absence
                // does not fail the call.
                String msgId = rpcMessage.getParams().getString("vcChatMessageId");
                String keyword = rpcMessage.getParams().optString("vcChatSearchKeyword");
                String date = rpcMessage.getParams().optString("vcChatSearchDate");
                EventBus.getDefault().post(new ScrollToMsgEvent(msgId, keyword, date, ""));
            } catch (Exception e) {
                // The early return stops the success reply below from following an error reply for
                // the same message.
                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009));
                return;
            }
            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }


    /**
     * 触碰心跳
     */
    class HeartbeatHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public HeartbeatHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                boolean enable = rpcMessage.getParams().getBoolean("enable");
                if (enable) {
                    // The activity is used both to obtain the VibrationManager instance and as the
                    // argument to play.
                    VibrationManager.getInstance(dispatcher.getActivity()).playRichTapHeartBeat(dispatcher.getActivity());
                } else {
                    VibrationManager.getInstance(dispatcher.getActivity()).cancel();
                }
            } catch (Exception e) {
                VCLogUtil.e(TAG, e.getMessage());
            }
            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }


    /**
     * 清除角色对话未读消息
     */
    class ClearConversationUnreadHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public ClearConversationUnreadHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                String conversationId = rpcMessage.getParams().getString("conversationId");
                // Arrays.asList wraps the single id because the service takes a list of ids.
                NIMClient.getService(V2NIMConversationService.class).clearUnreadCountByIds(Arrays.asList(conversationId), null, null);
            } catch (Exception e) {
                VCLogUtil.e(TAG, "ClearConversationUnreadHandler:" + e.getMessage());
            }
            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }


    /**
     * 获取最近对话列表
     */
    class ChatInfoListHandler extends RNRpcInnerHandler {

        /**
         * Upper bound on the conversations fetched in one call, starting at offset 0.
         * Conversations beyond this count are not seen by either output branch.
         */
        final int MAX_CONVERSATION_COUNT = 200;

        private RNJSBridgeDispatcher dispatcher;

        public ChatInfoListHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            // conversationIdList is optional. When it is absent or empty, every fetched
            // conversation is returned; otherwise only conversations whose derived character id
            // equals an entry are returned. The entries are compared with
            // UserInfoUtil.getCharacterId of each conversation id, not with the conversation id
            // itself.
            JSONArray conversationIdList = rpcMessage.getParams().optJSONArray("conversationIdList");
            List<String> charIdList = new ArrayList<>();
            VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
            if (conversationIdList != null) {
                for (int i = 0; i < conversationIdList.length(); i++) {
                    charIdList.add(conversationIdList.optString(i));
                }
            }
            // When the IM client is not logged in, the handler replies success with an empty
            // result array instead of an error and does not query conversations.
            V2NIMLoginStatus loginStatus = NIMClient.getService(V2NIMLoginService.class).getLoginStatus();
            if (loginStatus != V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED) {
                // 未登录
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Arrays.asList() with no arguments is an empty list, so the payload is an
                    // empty result array, serialized through fastjson like the other replies.
                    jsonObject.put("result", new JSONArray(JSON.toJSONString(Arrays.asList())));
                    JSONObject result = new RPCResponse.Builder().response(jsonObject).build();
                    dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage, result));
                } catch (Exception e) {
                    VCLogUtil.e(TAG, e.getMessage());
                }
                return;
            }
            // The reply is sent only from these fetch callbacks. charIdList and rpcMessage are
            // captured so the callbacks can filter the conversations and answer the right call.
            ConversationRepo.getConversationList(0L, MAX_CONVERSATION_COUNT, new FetchCallback<V2NIMConversationResult>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    VCLogUtil.e(TAG, "ChatInfoListHandler:" + errorMsg);
                    // Fetch errors report 1009 with an empty message; the SDK error text goes only
                    // to the log.
                    dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, ""));
                }

                @Override
                public void onSuccess(V2NIMConversationResult param) {
                    List<V2NIMConversation> conversations = param.getConversationList();
                    JSONObject jsonObject = new JSONObject();
                    List<Map<String, Object>> list = new ArrayList<>();
                    try {
                        // The two branches differ in shape. The unfiltered branch reports
                        // unReadMsgCount as a number, and the filtered branch reports hasUnReadMsg
                        // as a boolean, so the key the caller reads depends on whether it passed
                        // ids.
                        if (charIdList.isEmpty()) {
                            for (V2NIMConversation conversation : conversations) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("conversationId", conversation.getConversationId());
                                map.put("unReadMsgCount", conversation.getUnreadCount());
                                map.put("isStickTop", conversation.isStickTop());
                                // lastChatMsg is set in both cases from ConversationUtils. msgType
                                // needs a last message, and lastChatTime also needs that message's
                                // messageRefer. String.valueOf turns a null text into the string
                                // "null".
                                if (conversation.getLastMessage() != null) {
                                    map.put("lastChatMsg", String.valueOf(ConversationUtils.getConversationText(ContextManager.getInstance().getContext(), conversation)));
                                    map.put("msgType", ConversationUtils.getConversationLastMsgType(conversation));
                                    if (conversation.getLastMessage().getMessageRefer() != null) {
                                        map.put("lastChatTime", conversation.getLastMessage().getMessageRefer().getCreateTime());
                                    }
                                } else {
                                    map.put("lastChatMsg", String.valueOf(ConversationUtils.getConversationText(ContextManager.getInstance().getContext(), conversation)));
                                }
                                list.add(map);
                            }
                        } else {
                            // The outer loop over the requested ids keeps the caller's order, and
                            // the inner break takes only the first conversation that matches. Ids
                            // with no match are left out, and a repeated id yields a repeated
                            // entry. With 3 ids and 200 conversations, this is at most 600
                            // comparisons.
                            for (String character : charIdList) {
                                for (V2NIMConversation conversation : conversations) {
                                    // equals is called on the result of getCharacterId. If that
                                    // result is null, the exception lands in the catch below and
                                    // is reported as 1009.
                                    if (UserInfoUtil.getCharacterId(conversation.getConversationId()).equals(character)) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("conversationId", conversation.getConversationId());
                                        map.put("hasUnReadMsg", conversation.getUnreadCount() > 0);
                                        map.put("isStickTop", conversation.isStickTop());
                                        if (conversation.getLastMessage() != null) {
                                            map.put("msgType", ConversationUtils.getConversationLastMsgType(conversation));
                                            map.put("lastChatMsg", String.valueOf(ConversationUtils.getConversationText(ContextManager.getInstance().getContext(), conversation)));
                                            if (conversation.getLastMessage().getMessageRefer() != null) {
                                                map.put("lastChatTime", conversation.getLastMessage().getMessageRefer().getCreateTime());
                                            }
                                        } else {
                                            map.put("lastChatMsg", String.valueOf(ConversationUtils.getConversationText(ContextManager.getInstance().getContext(), conversation)));
                                        }
                                        list.add(map);
                                        break;
                                    }
                                }
                            }
                        }
                        jsonObject.put("result", new JSONArray(JSON.toJSONString(list)));
                        JSONObject result = new RPCResponse.Builder().response(jsonObject).build();
                        dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage, result));
                    } catch (Exception e) {
                        VCLogUtil.e(TAG, "ChatInfoListHandler:" + e.getMessage());
                        // Any exception while building entries, including one from
                        // ConversationUtils, is reported as 1009 and carries the exception
                        // message.
                        dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, e.getMessage()));
                    }
                }
            });
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }


    /**
     * 获取最近对话信息
     */
    class ChatInfoHandler extends RNRpcInnerHandler {

        /**
         * Same fetch limit as the list handler: at most 200 conversations, starting at offset 0.
         */
        final int MAX_CONVERSATION_COUNT = 200;

        private RNJSBridgeDispatcher dispatcher;

        public ChatInfoHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            JSONArray conversationIdList = rpcMessage.getParams().optJSONArray("characterIdList");
            List<String> charIdList = new ArrayList<>();
            if (conversationIdList != null) {
                for (int i = 0; i < conversationIdList.length(); i++) {
                    charIdList.add(conversationIdList.optString(i));
                }
            }
            VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
            ConversationRepo.getConversationList(0L, MAX_CONVERSATION_COUNT, new FetchCallback<V2NIMConversationResult>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    VCLogUtil.e(TAG, "ChatInfoHandler:" + errorMsg);
                    dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, errorMsg));
                }

                @Override
                public void onSuccess(V2NIMConversationResult param) {
                    List<V2NIMConversation> conversations = param.getConversationList();
                    JSONObject jsonObject = new JSONObject();
                    // Collects one entry per character id. JSONObject.put replaces an existing
                    // key, so when two conversations map to the same character id, only the last
                    // one processed is kept.
                    JSONObject mapJSONObject = new JSONObject();
                    try {
                        if (charIdList.isEmpty()) {
                            for (V2NIMConversation conversation : conversations) {
                                String handledCharId = conversation.getConversationId();
                                Map<String, Object> map = new HashMap<>();
                                // Each entry carries hasUnReadMsg, lastChatMsg and, when the last
                                // message has a messageRefer, lastChatTime. Unlike the list
                                // handler, an entry has no msgType, stick-top flag or conversation
                                // id.
                                map.put("hasUnReadMsg", conversation.getUnreadCount() > 0);
                                if (conversation.getLastMessage() != null) {
                                    map.put("lastChatMsg", String.valueOf(ConversationUtils.getConversationText(ContextManager.getInstance().getContext(), conversation)));
                                    if (conversation.getLastMessage().getMessageRefer() != null) {
                                        map.put("lastChatTime", conversation.getLastMessage().getMessageRefer().getCreateTime());
                                    }
                                } else {
                                    map.put("lastChatMsg", String.valueOf(ConversationUtils.getConversationText(ContextManager.getInstance().getContext(), conversation)));
                                }
                                // In the unfiltered branch the key is derived from the
                                // conversation id through UserInfoUtil.getCharacterId, the same
                                // derivation the filtered branch matches against.
                                mapJSONObject.put(UserInfoUtil.getCharacterId(handledCharId), new JSONObject(JSON.toJSONString(map)));
                            }
                        } else {
                            for (String characterId : charIdList) {
                                for (V2NIMConversation conversation : conversations) {
                                    String handledCharId = UserInfoUtil.getCharacterId(conversation.getConversationId());
                                    if (handledCharId.equals(characterId)) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("hasUnReadMsg", conversation.getUnreadCount() > 0);
                                        if (conversation.getLastMessage() != null) {
                                            map.put("lastChatMsg", String.valueOf(ConversationUtils.getConversationText(ContextManager.getInstance().getContext(), conversation)));
                                            if (conversation.getLastMessage().getMessageRefer() != null) {
                                                map.put("lastChatTime", conversation.getLastMessage().getMessageRefer().getCreateTime());
                                            }
                                        } else {
                                            map.put("lastChatMsg", String.valueOf(ConversationUtils.getConversationText(ContextManager.getInstance().getContext(), conversation)));
                                        }
                                        // In the filtered branch the key is the requested id
                                        // itself. A requested id with no matching conversation
                                        // gets no key, so a missing key means no fetched
                                        // conversation matched it.
                                        mapJSONObject.put(characterId, new JSONObject(JSON.toJSONString(map)));
                                        break;
                                    }
                                }
                            }
                        }
                        jsonObject.put("chatInfoMap", mapJSONObject);
                        JSONObject result = new RPCResponse.Builder().response(jsonObject).build();
                        dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage, result));
                    } catch (JSONException e) {
                        VCLogUtil.e(TAG, "ChatInfoHandler:" + e.getMessage());
                        dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, e.getMessage()));
                    }
                }
            });
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }

    /**
     * 修改角色对话是否置顶
     */
    class ChangeChatTopHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public ChangeChatTopHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                ConversationRepo.setStickTop(rpcMessage.getParams().getString("vcConversationId"),
                        rpcMessage.getParams().getBoolean("vcTopStatus"), new FetchCallback<Void>() {
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009));
                            }

                            @Override
                            public void onSuccess(Void param) {
                                dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
                            }
                        });
            } catch (JSONException e) {
                VCLogUtil.e("ChatNativeModuleHandler", "ChangeChatTopHandler:" + e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }

    /**
     * 修改是否耗电
     */
    class ChangeChatPowerHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public ChangeChatPowerHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                boolean status = rpcMessage.getParams().getBoolean("vcChatPowerStatus");
                EventBus.getDefault().post(new ChangeChatPowerEvent(status));
            } catch (JSONException e) {
                // A missing or non-boolean flag is rethrown as an unchecked exception, so control
                // does not reach the success reply below.
                throw new RuntimeException(e);
            }
            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }

    /**
     * 修改角色对话消息免打扰状态
     */
    class ChangeChatMutedStatusHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public ChangeChatMutedStatusHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                String conversationId = rpcMessage.getParams().getString("vcConversationId");
                boolean status = rpcMessage.getParams().getBoolean("vcMsgWithoutDisturbStatus");
                NetworkManager.getInstance().mutedCharacter(conversationId, status ? 1 : 2, new NetworkCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The flag is inverted before being passed on. Traced through
                        // muteConversation, status true arrives as mute false and selects
                        // MUTE_MODE_ON, while status false arrives as mute true and selects
                        // MUTE_MODE_OFF. Changing the inversion here or the mapping there alone
                        // flips the resulting mode.
                        muteConversation(conversationId, !status, rpcMessage);
                    }

                    @Override
                    public void onError(NetworkException exception) {
                        dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009));
                    }
                });
            } catch (JSONException e) {
                VCLogUtil.e("ChatNativeModuleHandler", "ChangeChatTopHandler:" + e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009));
            }
        }

        /**
         * Turns the conversation id into the target account id with UserInfoUtil.getTargetId and
         * sets that account's P2P mute mode. The reply to RN is sent from here, so the call stays
         * open until the IM setting service calls back.
         */
        private void muteConversation(String conversationId, boolean mute, NativeRpcMessage rpcMessage) {
            String accId = UserInfoUtil.getTargetId(conversationId);
            V2NIMP2PMessageMuteMode mode = mute ? V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_OFF : V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON;
            NIMClient.getService(V2NIMSettingService.class).setP2PMessageMuteMode(accId, mode, new V2NIMSuccessCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // After the mode is set, an IMRelationChangedEvent for the target account and
                    // conversation is posted before the success reply. The block handler posts the
                    // same event with the same arguments.
                    EventBus.getDefault().post(new IMRelationChangedEvent(0, UserInfoUtil.getTargetId(conversationId), conversationId, -1, false));
                    dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
                }
            }, new V2NIMFailureCallback() {
                @Override
                public void onFailure(V2NIMError error) {
                    // A failure from the setting service is reported as 1009, the same code as a
                    // failed network step. By this point the server-side mute request has already
                    // succeeded.
                    dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009));
                }
            });
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }


    /**
     * 修改角色对话是否满屏
     */
    class ChangeChatFullHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public ChangeChatFullHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                boolean status = rpcMessage.getParams().getBoolean("vcFullChatStatus");
                StorageUtil.putBoolean("chatFullStatus", status);
                EventBus.getDefault().post(new ChangeFullChatEvent(status));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }

    /**
     * 修改角色是否拉黑状态
     */
    class ChangeChatBlockStatusHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public ChangeChatBlockStatusHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                String conversationId = rpcMessage.getParams().getString("vcConversationId");
                boolean status = rpcMessage.getParams().getBoolean("vcMaskCharacterStatus");
                NetworkManager.getInstance().blockCharacter(conversationId, status ? 1 : 2, new NetworkCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        EventBus.getDefault().post(new IMRelationChangedEvent(0, UserInfoUtil.getTargetId(conversationId), conversationId, -1, false));
                        dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
                    }

                    @Override
                    public void onError(NetworkException exception) {
                        dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009));
                    }
                });
            } catch (JSONException e) {
                // Missing or mistyped parameters end here with 1009 before any network request is
                // made.
                VCLogUtil.i("ChatNativeModuleHandler", "ChangeChatTopHandler:" + e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }

    /**
     * 更换聊天界面背景图
     */
    class ChangeChatBgHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public ChangeChatBgHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                boolean status = rpcMessage.getParams().getBoolean("vcChatBgStatus");
                // For example, vcChatBgStatus true posts ChangeBgEvent with false and an empty
                // URL, and false posts it with true and an empty URL.
                EventBus.getDefault().post(new ChangeBgEvent(!status, ""));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }


    /**
     * 更换角色皮肤
     */
    class ChangeCharacterSkinHandler extends RNRpcInnerHandler {

        private RNJSBridgeDispatcher dispatcher;

        public ChangeCharacterSkinHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            try {
                VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
                String skinUrl = rpcMessage.getParams().getString("skinUrl");
                EventBus.getDefault().post(new ChangeBgEvent(true, skinUrl));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

    }

}
