/*
 * Routes incoming IM traffic into app-level reactions: init registers a system-notification
 * listener and a message observer, and release unregisters them. Each received message batch is
 * first swept by deleteLastMsg, which deletes hidden or superseded messages through ChatRepo and
 * posts EventBus events for the type codes it recognizes. The same batch is then shown as a
 * floating bubble over the current activity, but only for messages created after the recorded
 * login time. Custom system notifications are parsed as JSON and turned into events or a dialog.
 * needShow filters which messages a list should display, and updateBadge pushes the unread count
 * to launcher badge providers.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.notification.V2NIMBroadcastNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.chatkit.repo.ChatRepo;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper;
import com.netease.yunxin.kit.chatkit.ui.fun.page.FunChatP2PActivity;
import com.netease.yunxin.kit.chatkit.ui.impl.MessageObserverImpl;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.common.ui.utils.MainTask;
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback;
import com.netease.yunxin.kit.corekit.route.XKitRouter;
import com.selritia.virtualcharacter.vchar_common.GlobalDialogManager;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.BenefitChangeEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMAddMsgEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMMsgActionEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMMsgChangedEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMSystemMsgChangedEvent;
import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.ChatHistoryMessageBean;
import com.selritia.virtualcharacter.vchar_common.system_notice.SystemNoticeBean;
import com.selritia.virtualcharacter.vchar_common.toast.VcToast;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.GsonUtils;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知管理类 功能：1、消息初始化及处理 （定制化消息类型的显示隐藏） 2、消息推送的展示 3、消息通知的角标处理 4、消息通知的系统通知监听
 */
public class MessageNoticeManager {

  /**
   * Held in a volatile field so the double-checked locking in getInstance never hands another
   * thread a partly constructed object.
   */
  private static volatile MessageNoticeManager instance;
  private String TAG = "MessageNoticeManager";

  private MessageObserverImpl messageListener;
  private V2NIMNotificationListener notificationListener;
  private V2NIMNotificationService v2NotificationService;
  // 消息队列
  private List<V2NIMMessage> messageQueue = new ArrayList<>();

  private MessageNoticeManager() {}

  // 双重校验锁单例
  public static MessageNoticeManager getInstance() {
    // The first check skips the lock once the instance exists. The second check, made inside the
    // lock, stops two threads that both saw null from creating two instances.
    if (instance == null) {
      synchronized (MessageNoticeManager.class) {
        if (instance == null) {
          instance = new MessageNoticeManager();
        }
      }
    }
    return instance;
  }

  /**
   * Both registrations must run before any traffic is handled. The listener fields they fill are
   * the ones release later unregisters.
   */
  public void init() {
    initMessageService();
    addMessageObserver();
  }

  /**
   * Stores the service in a field because release needs the same service to remove the listener
   * registered here.
   */
  private void initMessageService() {
    // 初始化消息服务
    v2NotificationService = NIMClient.getService(V2NIMNotificationService.class);
    // 初始化消息监听
    notificationListener =
      new V2NIMNotificationListener() {
        /**
         * 在线云信自定义系统通知回调
         *
         * @param customNotifications 自定义通知
         */
        @Override
        public void onReceiveCustomNotifications(List<V2NIMCustomNotification> customNotifications) {
          // The log tolerates a null list, but handleCustomNotifications calls isEmpty on its
          // argument directly.
          VCLogUtil.i(
            "MessageManager", "customNotifications: " + (customNotifications != null ? customNotifications.size() : 0));
          // Hands off the raw batch; parsing and dispatch per notification happen in
          // handleCustomNotifications.
          handleCustomNotifications(customNotifications);
        }

        /**
         * 广播消息回调
         *
         * @param broadcastNotifications 广播通知
         */
        @Override
        public void onReceiveBroadcastNotifications(
          List<V2NIMBroadcastNotification> broadcastNotifications) {
          // Broadcasts are only logged and passed to a handler whose body is empty.
          VCLogUtil.i(
            "MessageManager",
            "broadcastNotifications: " + (broadcastNotifications != null ? broadcastNotifications.size() : 0));
          handleBroadcastNotifications(broadcastNotifications);
        }
      };
    v2NotificationService.addNotificationListener(notificationListener);
  }

  private void addMessageObserver() {
    // 初始化消息观察者
    messageListener =
      new MessageObserverImpl() {
        // Calls super first to keep the base observer's behaviour, then sweeps the batch, then
        // schedules bubbles.
        @Override
        public void onReceiveMessages(List<IMMessageInfo> messages) {
          super.onReceiveMessages(messages);
          // The sweep's deletions run asynchronously and do not remove entries from this list. The
          // bubble step therefore still sees every message, and createBubble drops those whose
          // brief text is empty.
          clearUnsafeMsg(messages);
          handleNewMessages(messages);
        }
      };
    ChatRepo.addMessageListener(messageListener);
  }

  /**
   * 清理收到的需隐藏或删除的消息
   */
  void clearUnsafeMsg(List<IMMessageInfo> messages) {
    // A null or empty batch returns early, because deleteLastMsg iterates the list without a null
    // check.
    if (messages == null || messages.isEmpty()) {
      return;
    }
    // Passes an empty local list, so both sweeps in deleteLastMsg match nothing. Any tip carrying
    // msgidClient then falls through to findAndDeleteLocalMsg, which looks the target up in the
    // SDK's own store. clearall is true, so the action events are posted.
    deleteLastMsg(messages, Collections.emptyList(), true);
  }

  /**
   * Looks up one message by client id and deletes it. Only after the deletion succeeds does it
   * post IMMsgChangedEvent(0) and show toastMsg, which callers pass as the triggering tip's text.
   * An empty lookup result deletes nothing.
   */
  private void findAndDeleteLocalMsg(String msgidClient, String toastMsg) {
    V2NIMMessageService messageService =
      NIMClient.getService(V2NIMMessageService.class);
    List<String> clientMsgIds = new ArrayList<>();
    clientMsgIds.add(msgidClient);
    VCLogUtil.e("findAndDeleteLocalMsg", msgidClient);
    messageService.getMessageListByIds(
      clientMsgIds,
      new V2NIMSuccessCallback<List<V2NIMMessage>>() {
        @Override
        public void onSuccess(List<V2NIMMessage> messages) {
          // 添加条件判断，确保messages列表不为空
          if (messages != null && !messages.isEmpty()) {
            // The null and false arguments are passed through to ChatRepo.deleteMessages as given,
            // and the success callback is the only place the refresh event is posted.
            ChatRepo.deleteMessages(
              messages,
              null,
              false,
              new FetchCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                  EventBus.getDefault().post(new IMMsgChangedEvent(0));
                  VcToast.showShortToast(toastMsg);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
              });
          }
        }
      },
      new V2NIMFailureCallback() {
        @Override
        public void onFailure(V2NIMError error) {
        }
      });
  }

  /**
   * 判断是否需要显示该类型消息
   */
  public boolean needShow(ChatMessageBean chatMessageBean) {
    // A bean without message data is treated as visible, reaching the final return true. Only TIPS
    // and CUSTOM messages are filtered by the code lists below; every other message type also
    // falls through to true.
    if (chatMessageBean != null
      && chatMessageBean.getMessageData() != null
      && chatMessageBean.getMessageData().getMessage() != null) {
      // TIPS messages are classified by getNoticeMessageType, custom messages by getMessageType.
      // The two code sets are separate, so the same number can mean different things in each
      // branch.
      if (chatMessageBean.getMessageData().getMessage().getMessageType()
        == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS) {
        V2NIMMessage message = chatMessageBean.getMessageData().getMessage();
        int type = CustomMessageTypeUtils.getNoticeMessageType(message);
        switch (type) {
          case 1007:
          case 1008:
          case 1009:
          case 1010:
          case 1005:
          case 1017:
          case 1018:
          case 1019:
          case 1030:
          case 1031:
            // The visible TIPS codes match the set that deleteLastMsg keeps (its second TIPS
            // group), so a tip survives the sweep exactly when it is shown.
            return true;
          default:
            // Any other TIPS code is hidden. deleteLastMsg also deletes such tips, except 1003,
            // 1004, 1006 and 1022, which it deletes after posting an action event.
            return false;
        }
      } else if (chatMessageBean.getMessageData().getMessage().getMessageType()
        == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) {
        V2NIMMessage message = chatMessageBean.getMessageData().getMessage();
        int type = CustomMessageTypeUtils.getMessageType(message);

        switch (type) {
          case 1001:
          case 1002:
          case 1099:
          case 1012:
          case 1014:
          case 1013:
          case 1020:
          case 1021:
          case 1024:
          case 1023:
          case 1015:
          case 1041:
          case 1042:
          case 1043:
          case 1025:
          case 1044:
            // The visible CUSTOM codes are the union of the two non-deleting CUSTOM groups in
            // deleteLastMsg: the ones it ignores and the ones it only posts events for. 1099 is
            // listed here but falls to deleteLastMsg's default branch, which deletes it.
            return true;
          default:
            return false;
        }
      }
    }
    return true;
  }

  /**
   * Walks messages and sorts each into delete, keep, or event-only. It collects deletions into one
   * list for a single batch call at the end. localMessagesnew is the pool searched when a tip
   * points at another message; clearall decides whether IMMsgActionEvent is posted. The list must
   * be non-null; clearUnsafeMsg guards that.
   */
  public void deleteLastMsg(List<IMMessageInfo> messages,
                            List<IMMessageInfo> localMessagesnew, boolean clearall) {
    List<V2NIMMessage> deleteV2Messages = new ArrayList<>();
    messages.forEach(
      msg -> {
        VCLogUtil.i(TAG, "fetchMsg=" + getMsgInfo(msg));
        // A TIPS message may name a target message in its server extension, under msgidClient or
        // msgidServer. The target is searched by client id first, then by server id, and only then
        // in the SDK store.
        if (msg.getMessage().getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS) {
          Map<String, Object> localExt = getExtMap(msg.getMessage());
          int type = CustomMessageTypeUtils.getNoticeMessageType(msg.getMessage());
          boolean isFind = false;
          // Client-id sweep: each local message whose client id equals the extension value is
          // queued for deletion, and the tip's text is toasted once per match. A list holding the
          // same id twice queues both entries.
          if (localExt != null && localExt.get("msgidClient") != null) {
            for (int j = 0; j < localMessagesnew.size(); j++) {
              // 客户端消息清扫
              if (localExt.get("msgidClient")
                .equals(localMessagesnew.get(j).getMessage().getMessageClientId())) {
                deleteV2Messages.add(localMessagesnew.get(j).getMessage());
                isFind = true;
                VCLogUtil.e("deleteLocalMsg msgidClient=", localExt.get("msgidClient").toString());
                VcToast.showShortToast(msg.getMessage().getText());
              }
            }
          }

          // Server-id sweep runs only when the client-id sweep found nothing. Each local message's
          // local extension is parsed as ChatHistoryMessageBean and its messageId compared as a
          // string. Parse errors on one message are caught so the loop continues with the next.
          if (!isFind && localExt != null && localExt.get("msgidServer") != null) {
            // 服务端消息清扫
            for (int j = 0; j < localMessagesnew.size(); j++) {
              V2NIMMessage v2Message = localMessagesnew.get(j).getMessage();
              if (localMessagesnew.get(j).getMessage().getLocalExtension() != null) {
                try {
                  ChatHistoryMessageBean history =
                    GsonUtils.fromLocalJson(
                      v2Message.getLocalExtension(), ChatHistoryMessageBean.class);
                  // history.getMessageId() is dereferenced without its own null check, so a bean
                  // without an id throws. That throw is caught below and the message is skipped.
                  if (history != null
                    && history.getMessageId().equals(localExt.get("msgidServer").toString())) {
                    deleteV2Messages.add(localMessagesnew.get(j).getMessage());
                    VCLogUtil.e("deleteLocalMsg", history.getMessageId());
                    isFind = true;
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }

          // Last resort when neither sweep matched: an asynchronous lookup in the SDK store. Its
          // deletion is not part of deleteV2Messages and triggers its own refresh event and toast.
          if (!isFind && localExt != null && localExt.get("msgidClient") != null) {
            findAndDeleteLocalMsg(
              localExt.get("msgidClient").toString(), msg.getMessage().getText());
          }

          // The tip itself is then handled by its notice type, independent of whether a target was
          // found. For example, a tip of type 1003 pointing at a local message queues both the
          // target and itself, and posts one action event if clearall is true.
          switch (type) {
            // 删除并触发对应的刷新操作
            case 1003:
            case 1004:
            case 1006:
            case 1022:
              // Delete-and-notify group: the tip is removed, and listeners still receive it
              // through the event when clearall is true.
              deleteV2Messages.add(msg.getMessage());
              if (clearall) {
                EventBus.getDefault().post(new IMMsgActionEvent(type, msg, true));
              }
              break;
            // 保留消息，仅触发对应的刷新操作
            case 1005:
            // Keep-and-notify group: the tip stays in storage and is the same set that needShow
            // reports as visible.
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1017:
            case 1018:
            case 1019:
            case 1030:
            case 1031:
              if (clearall) {
                EventBus.getDefault().post(new IMMsgActionEvent(type, msg, true));
              }
              break;
            default:
              // Unlisted TIPS codes are always queued for deletion, with no event.
              deleteV2Messages.add(msg.getMessage());
              break;
          }
        } else if (msg.getMessage().getMessageType()
          == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) {
          int type = CustomMessageTypeUtils.getMessageType(msg.getMessage());

          // CUSTOM messages never carry a target to sweep; only their own type decides the
          // outcome.
          switch (type) {
            // 代表不处理
            case 1001:
            case 1002:
            case 1012:
            case 1013:
            case 1014:
            case 1025:
            case 1041:
            case 1042:
            case 1043:
            case 1044:
              // Kept with no event; these codes and the next group together form the visible set
              // in needShow.
              break;
            case 1015:
            case 1020:
            case 1021:
            case 1023:
            case 1024:
              // Kept, with an action event only when clearall is true.
              if (clearall) {
                EventBus.getDefault().post(new IMMsgActionEvent(type, msg, true));
              }
              break;
            default:
              // Unlisted custom codes are deleted silently, including 1099 even though needShow
              // lists it.
              deleteV2Messages.add(msg.getMessage());
              break;
          }
        } else {
          // Any other message type is never deleted here. It is only checked for a bizType in its
          // server extension.
          Map<String, Object> localExt = getExtMap(msg.getMessage());
          if (localExt != null && localExt.get("bizType") != null) {
            try {
              // The value is cast to Double before taking intValue. A non-Double value throws
              // ClassCastException, which the catch below swallows.
              int type = ((Double) localExt.get("bizType")).intValue();
              // This event fires only while the message has no local extension yet, and it is
              // posted regardless of clearall.
              if (type == 1014 && TextUtils.isEmpty(msg.getMessage().getLocalExtension())) {
                EventBus.getDefault()
                  .post(new IMMsgActionEvent(1014, msg, true));
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      });

    // All collected deletions go out in one call. IMMsgChangedEvent(0) is posted only when that
    // call reports success; nothing is posted when the list is empty.
    if (!deleteV2Messages.isEmpty()) {
      // Logs only the first queued message's server id as a marker for the batch.
      VCLogUtil.i("deleteLastMsg", deleteV2Messages.get(0).getMessageServerId());
      try {
        ChatRepo.deleteMessages(
          deleteV2Messages,
          null,
          false,
          new FetchCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
              EventBus.getDefault().post(new IMMsgChangedEvent(0));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
          });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Parses the server extension JSON into a map. A null or empty extension, or a parse exception,
   * leaves the fresh empty HashMap as the result. Callers still null-check, since the parser's
   * return value is used as is.
   */
  public Map<String, Object> getExtMap(V2NIMMessage message) {
    String extStr = message.getServerExtension();
    Map<String, Object> ext = new HashMap<>();
    if (extStr != null && !extStr.isEmpty()) {
      try {
        ext = GsonUtils.fromLocalJson(extStr, new TypeToken<Map<String, Object>>() {}.getType());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return ext;
  }

  /**
   * Falls back to the attachment JSON only when the server extension yields nothing. A message
   * with both set therefore returns only server-extension keys.
   */
  public Map<String, Object> getExtMapWithLocal(V2NIMMessage message) {
    Map<String, Object> ext = getExtMap(message);
    if (ext == null || ext.isEmpty()) {
      ext = getLocalExt(message);
    }
    return ext;
  }

  /**
   * Reads the attachment's raw string instead of the server extension. A missing attachment, a
   * blank string or a parse failure all give an empty map.
   */
  private Map<String, Object> getLocalExt(V2NIMMessage v2Message) {
    Map<String, Object> ext = new HashMap<>();
    if (v2Message.getAttachment() != null) {
      String data = v2Message.getAttachment().getRaw();
      if (data != null && !data.isEmpty()) {
        try {
          ext = GsonUtils.fromLocalJson(data, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return ext;
  }

  /**
   * Bubbles need an activity to attach to, so without a current activity the whole batch is
   * skipped.
   */
  private void handleNewMessages(List<IMMessageInfo> messages) {
    Activity activity = ContextManager.getInstance().getCurrentActivity();
    if (activity != null) {
      for (IMMessageInfo message : messages) {
        // Compares each message's create time with UserInfoUtil.imLoginTime. Messages created at
        // or before that moment, for example 1000 against a login time of 1000, produce no bubble.
        if(UserInfoUtil.imLoginTime < message.getMessage().getCreateTime()) {
          showMessageBubble(activity, message);
        }
      }
    }
  }

  /**
   * Posts to the UI thread with a 50 ms delay, so the view work below always runs on the main
   * thread even when messages arrive on another one.
   */
  private void showMessageBubble(final Activity activity, final IMMessageInfo message) {
    MainTask.getInstance()
      .runOnUIThreadDelay(new Runnable() {
        @Override
        public void run() {
          showBubbleInActivity(activity, message);
        }
      },50);
  }

  private void showBubbleInActivity(final Activity activity, final IMMessageInfo message) {
    // Suppresses the bubble while the user is already in the P2P chat page for the same
    // conversation.
    if (activity instanceof FunChatP2PActivity) {
      if (CharacterInfoManager.getInstance()
        .isSameCharacter(message.getMessage().getConversationId())) {
        VCLogUtil.i(TAG, "is same character chat");
        return;
      }
    }

    // Character info arrives asynchronously. The sameCharacter flag from the manager is a second
    // suppression check, separate from the activity test above.
    CharacterInfoManager.getInstance()
      .getCharacterInfo(
        message.getMessage().getConversationId(),
        new CharacterInfoManager.CharacterInfoCallback() {
          @Override
          public void onSuccess(CharacterInfo characterInfo, boolean sameCharacter) {
            if (!sameCharacter) {
              createBubble(activity, message, characterInfo);
            }
          }

          @Override
          public void onError() {
            VCLogUtil.i(TAG, "getCharacterInfo onError");
          }
        });
  }

  private void createBubble(
    Activity activity, final IMMessageInfo message, final CharacterInfo characterInfo) {
    // The IMAddMsgEvent is posted before every check below, so listeners are notified even when no
    // bubble ends up being drawn.
    EventBus.getDefault()
      .post(
        new IMAddMsgEvent(
          1,
          CustomMessageTypeUtils.getCommonMessageType(message.getMessage()),
          characterInfo.getConversationId()));
    // Repeats the same-chat check after the asynchronous character lookup has returned.
    if (activity instanceof FunChatP2PActivity) {
      if (CharacterInfoManager.getInstance()
        .isSameCharacter(message.getMessage().getConversationId())) {
        VCLogUtil.i(TAG, "is same character chat");
        return;
      }
    }
    VCLogUtil.i(TAG, "createBubble" + getMsgInfo(message) + "character=" + characterInfo.toString());

    // Character info is fetched asynchronously, so the activity captured earlier may have been
    // destroyed by now. Adding a view to it would then be pointless.
    if (activity == null || activity.isDestroyed()) {
      VCLogUtil.i(TAG, "activity is error");
      return;
    }

    String text = MessageHelper.getMsgBrief(message, false);
    // Messages with no brief text, such as ones the brief helper renders as empty, get no bubble.
    if(TextUtils.isEmpty(text)){
      VCLogUtil.i(TAG, "msg is empty");
      return;
    }
    // 获取根视图
    final ViewGroup rootView = activity.findViewById(android.R.id.content);

    // 加载气泡布局
    final View bubbleView = LayoutInflater.from(activity).inflate(R.layout.layout_message_bubble, null);

    // 设置气泡内容
    final TextView messageContent = bubbleView.findViewById(R.id.messageContent);
    final TextView messageTag = bubbleView.findViewById(R.id.messageTag);
    int msgType = CustomMessageTypeUtils.getCommonMessageType(message.getMessage());
    // The tag label is shown only for common message type 1020 and hidden for every other type.
    if(msgType == 1020){
      messageTag.setVisibility(View.VISIBLE);
    }else{
      messageTag.setVisibility(View.GONE);
    }
    messageContent.setText(text);

    ((TextView) bubbleView.findViewById(R.id.messageName)).setText(characterInfo.getCharacterName());
    ImageView messageIcon = bubbleView.findViewById(R.id.messageIcon);

    Glide.with(messageIcon).load(characterInfo.getCharacterHeadImg()).into(messageIcon);

    // 设置气泡位置和动画
    FrameLayout.LayoutParams layoutParams =
      new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // The bubble is placed at the top end of the content frame. topMargin is in raw pixels, not
    // dp, so its visual offset varies with screen density.
    layoutParams.gravity = Gravity.TOP | Gravity.END;
    layoutParams.topMargin = 100;

    // 添加气泡视图
    rootView.addView(bubbleView, layoutParams);

    // 进入动画
    bubbleView.setAlpha(0f);
    // The bubble starts transparent and 50 px above its resting spot, then fades and slides to 0
    // over 300 ms.
    bubbleView.setTranslationY(-50);
    bubbleView.animate().alpha(1f).translationY(0).setDuration(300).start();

    // Because the touch listener below returns true for down, move and up, the view's own click
    // handling is bypassed. Taps are recognised there instead.
    bubbleView.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 处理气泡点击事件
          handleBubbleClick(message, characterInfo);
          rootView.removeView(v);
        }
      });

    bubbleView.setOnTouchListener(
      new View.OnTouchListener() {
        // Per-bubble gesture state, kept in the anonymous listener so each bubble tracks its own
        // drag.
        private float startY;
        private float startTranslationY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              // Raw screen coordinates are used so the drag distance is unaffected by the bubble's
              // own translation while it moves.
              startY = event.getRawY();
              startTranslationY = bubbleView.getTranslationY();
              return true;

            case MotionEvent.ACTION_MOVE:
              float deltaY = event.getRawY() - startY;
              // Only upward movement (negative delta) moves the bubble; a downward drag leaves it
              // in place but is still consumed.
              if (deltaY < 0) { // 只允许向上滑动
                bubbleView.setTranslationY(startTranslationY + deltaY);
                // 根据距离逐渐降低透明度，更平滑的过渡
                float alpha = Math.max(0.3f, Math.min(1f, 1f + (deltaY / 200f)));
                bubbleView.setAlpha(alpha);
              }
              return true;

            case MotionEvent.ACTION_UP:
              float finalDeltaY = event.getRawY() - startY;
              // An upward release beyond 100 px dismisses with a fade and a further 100 px lift.
              // The view is removed only when that animation ends.
              if (finalDeltaY < -100) { // 滑动距离超过阈值
                bubbleView
                  .animate()
                  .alpha(0f)
                  .translationY(bubbleView.getTranslationY() - 100)
                  .withEndAction(() -> rootView.removeView(bubbleView))
                  .start();
              } else if (Math.abs(finalDeltaY) < 20) { // 点击误差范围
                // 触发点击事件
                handleBubbleClick(message, characterInfo);
                rootView.removeView(bubbleView);
              } else {
                // 恢复原位
                bubbleView.animate().translationY(startTranslationY).alpha(1f).start();
              }
              return true;
          }
          // Other actions, such as cancel, are not consumed and leave the bubble wherever the last
          // move put it.
          return false;
        }
      });

    // 延迟3秒后自动消失
    new Handler(Looper.getMainLooper())
      .postDelayed(
        new Runnable() {
          @Override
          public void run() {
            // The auto-dismiss runs 3000 ms after creation regardless of user interaction, fading
            // out while lifting to -50 and then removing the view.
            bubbleView
              .animate()
              .alpha(0f)
              .translationY(-50)
              .setDuration(300)
              .withEndAction(
                new Runnable() {
                  @Override
                  public void run() {
                    rootView.removeView(bubbleView);
                  }
                })
              .start();
          }
        },
        3000);
  }

  /**
   * Chooses the destination from the message's server extension. An actionUrl is opened with the
   * conversation id appended; otherwise the P2P chat route is opened for the sender.
   */
  private void handleBubbleClick(IMMessageInfo message, CharacterInfo characterInfo) {
    // 从消息扩展里读取链接，如果有链接就跳转活动页面
    Map<String, Object> ext = getExtMap(message.getMessage());

    Activity activity = ContextManager.getInstance().getCurrentActivity();
    if (ext != null && ext.containsKey("actionUrl")) {
      // The conversation id is appended with "&", which expects the URL to already carry a query.
      // For example "page?a=1" becomes "page?a=1&vcConversationId=<id>".
      RouteUtils.jumpCommonUrl(
        ext.get("actionUrl").toString() + "&vcConversationId=" + characterInfo.getConversationId());
    } else {
      Intent intent = new Intent();
      // CLEAR_TOP lets the route reuse an existing chat activity instead of stacking another copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
        .withParam("vcUserChatId", message.getMessage().getSenderId())
        .withParam(
          "vcCharacterBgUrl", characterInfo.getCharacterBackImg())
        .withContext(ContextManager.getInstance().getContext())
        .withIntentParam(intent)
        .navigate();
    }

    // After navigating, the activity read at the start of this method is finished unless the
    // router reports it as the root.
    if (!RouterRecordManager.getInstance().isRoot()) {
      activity.finish();
    }
  }

  // 处理自定义系统通知
  private void handleCustomNotifications(List<V2NIMCustomNotification> customNotifications) {
    // The try/catch sits inside the loop, so a malformed notification is logged and skipped
    // without stopping the rest of the batch.
    if (customNotifications.isEmpty()) {
      return;
    }
    for (V2NIMCustomNotification notification : customNotifications) {
    String content = notification.getContent();
    if (TextUtils.isEmpty(content)) {
      continue;
    }
    try {
      SystemNoticeBean noticeBean =
        new Gson().fromJson(content, TypeToken.get(SystemNoticeBean.class));
      if (noticeBean.getType() == 1) {
        // requireNonNull throws when the body is missing, which the catch below handles. A
        // character id that renders as "-1" posts no event.
        String chartId = String.valueOf(Objects.requireNonNull(noticeBean.getBody()).getCharacterId());
        if (!TextUtils.isEmpty(chartId)&&!"-1".equals(chartId)) {
          IMSystemMsgChangedEvent event = new IMSystemMsgChangedEvent(chartId);
          EventBus.getDefault().post(event);
        }
      } else if (noticeBean.getType() == 2 || noticeBean.getType() == 4) {
        // Types 2 and 4 share the same path, showing the body's content text through the common
        // dialog.
        String realNameAuth = Objects.requireNonNull(Objects.requireNonNull(noticeBean.getBody()).getContent());
        if (!TextUtils.isEmpty(realNameAuth)) {
          // 显示提示弹窗
          showRealNameAuthRnDialog(realNameAuth);
        }
      } else if (noticeBean.getType() == 3) {
        // Type 3 carries no payload that is read here; it always posts BenefitChangeEvent(4).
        EventBus.getDefault().post(new BenefitChangeEvent(4));
      }
    } catch (Exception e) {
      e.printStackTrace();
      VCLogUtil.e(TAG, "MessageNoticeManager handleCustomNotifications() error: " + e.getMessage());
    }
    }
  }

  /**
   * 处理广播通知
   *
   * @param broadcastNotifications 广播通知列表
   */
  private void handleBroadcastNotifications(
    List<V2NIMBroadcastNotification> broadcastNotifications) {
  }

  /**
   * Wraps the text in a JSON object under vcContent. If put fails, the error is logged and the
   * dialog is still shown with whatever the object holds.
   */
  private void showRealNameAuthRnDialog(String realNameAuth) {
    JSONObject param = new JSONObject();
    try {
      param.put("vcContent", realNameAuth);
    } catch (JSONException e) {
      VCLogUtil.e(TAG, "showRealNameAuthRnDialog: " + e.getMessage());
    }
    GlobalDialogManager.getInstance()
      .showRnCommonDialog("", "clientModalAuthentication", param);
  }

  /**
   * Removes only the listeners currently stored in the fields, then nulls them. init must run
   * again before any further messages or notifications are handled.
   */
  public void release() {
    if (messageListener != null) {
      ChatRepo.removeMessageListener(messageListener);
    }
    if (notificationListener != null) {
      v2NotificationService.removeNotificationListener(notificationListener);
    }
    messageQueue.clear();
    messageListener = null;
    notificationListener = null;
    v2NotificationService = null;
  }

  /**
   * Records the count through UserInfoUtil first, then tries both launcher badge providers. Each
   * provider method returns early unless the device manufacturer matches.
   */
  public void updateBadge(int unreadCount) {
    UserInfoUtil.updateUnreadEvent(unreadCount);
    if(ContextManager.getInstance().getContext() != null) {
      updateHonorBadge(ContextManager.getInstance().getContext(), unreadCount);
      updateHwBadge(ContextManager.getInstance().getContext(), unreadCount);
    }
  }

  /**
   * The manufacturer check is case-insensitive. On a match, the package, launcher activity class
   * and count are sent to the launcher's badge content provider with the change_badge method.
   */
  public void updateHwBadge(Context context, int unreadCount) {
    try {
      if (!Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
        return; // 不是华为手机，不执行
      }
      Bundle bunlde = new Bundle();
      bunlde.putString("package", "com.selritia.virtualcharacter");
      // 清单文件中需要显示应用角标的Activity类
      bunlde.putString("class", "com.selritia.virtualcharacter.spalsh.SplashActivity");
      // 总的未读消息数
      bunlde.putInt("badgenumber", unreadCount);
      // Any failure from the provider call, such as the provider being absent, is caught and
      // printed so badge updates never break the caller.
      context.getContentResolver()
        .call(
          Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
          "change_badge",
          null,
          bunlde);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same bundle and provider call as updateHwBadge, sent only when the manufacturer matches this
   * method's string and to this method's own provider authority.
   */
  public void updateHonorBadge(Context context, int unreadCount) {
    try {
      if (!Build.MANUFACTURER.equalsIgnoreCase("HONOR")) {
        return; // 不是荣耀手机，不执行
      }
      Bundle bunlde = new Bundle();
      bunlde.putString("package", "com.selritia.virtualcharacter");
      // 清单文件中需要显示应用角标的Activity类
      bunlde.putString("class", "com.selritia.virtualcharacter.spalsh.SplashActivity");
      // 总的未读消息数
      bunlde.putInt("badgenumber", unreadCount);
      context.getContentResolver()
        .call(
          Uri.parse("content://com.hihonor.android.launcher.settings/badge/"),
          "change_badge",
          null,
          bunlde);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a one-line log summary with fields separated by |. If any getter throws, the fields
   * appended before it remain in the result; a null message gives an empty string.
   */
  private String getMsgInfo(IMMessageInfo message) {
    StringBuffer msgInfo = new StringBuffer();
    if (message != null) {
      try {
        msgInfo
          .append("time=" + message.getMessage().getCreateTime())
          .append("|id=" + message.getMessage().getMessageClientId())
          .append("|content=" + message.getMessage().getText())
          .append("|type=" + message.getMessage().getMessageType())
          .append("|subType=" + message.getMessage().getSubType())
          .append("|se=" + message.getMessage().getServerExtension())
          .append("|ext=" + getExtMap(message.getMessage()));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return msgInfo.toString();
  }
}
