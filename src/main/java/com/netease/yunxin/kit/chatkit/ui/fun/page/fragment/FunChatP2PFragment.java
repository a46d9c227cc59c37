/*
 * Runs the one-to-one chat screen with a character account. initData reads the account id,
 * background URL, event id and anchor message from the arguments. initViewModel binds a
 * ChatP2PViewModel and requests character info, and initDataObserver subscribes twelve
 * forever-observers whose results come back through the on… handlers, chiefly onCharacterUpdate
 * and loadCharacterInfo. Those handlers write the shared CharacterInfoManager state and update the
 * title bar, background masks, props and message list. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy; in between it reacts on the main thread to login,
 * payment, message-action and dialog events, mostly by refetching character info. onDestroyView
 * removes each observer and posts relation, event and countdown updates for the cached character.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.page.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.chatkit.IMKitConfigCenter;
import com.netease.yunxin.kit.chatkit.cache.FriendUserCache;
import com.netease.yunxin.kit.chatkit.manager.AIUserManager;
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.common.ChatMsgCache;
import com.netease.yunxin.kit.chatkit.ui.common.ChatUserCache;
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper;
import com.netease.yunxin.kit.chatkit.ui.fun.view.MessageBottomLayout;
import com.netease.yunxin.kit.chatkit.ui.interfaces.PropsItemClickListener;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.page.viewmodel.ChatP2PViewModel;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog.ChatFetterDialog;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog.CustomDialog;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog.MsgSyncDialog;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog.PropCheckListener;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog.PropsCheckDialog;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitManager;
import com.netease.yunxin.kit.chatkit.ui.view.background.MediaDisplayView;
import com.netease.yunxin.kit.chatkit.ui.view.popmenu.SharePopMenu;
import com.netease.yunxin.kit.common.ui.action.HideKeyBoard;
import com.netease.yunxin.kit.common.ui.viewmodel.FetchResult;
import com.netease.yunxin.kit.common.utils.KeyboardUtils;
import com.netease.yunxin.kit.corekit.im2.model.UserWithFriend;
import com.netease.yunxin.kit.corekit.im2.provider.V2MessageProvider;
import com.selritia.virtualcharacter.vchar_common.ChatDialogManager;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.BenefitChangeEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ChangeBeatStatusEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ChangeBgEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ChangeChatPowerEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ChangeFullChatEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.CloseDialogEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.FetterBlitzChangedEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMEventChangedEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMLoginEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMMsgActionEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMMsgChangedEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMRelationChangedEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.RNCommonEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ReadDiaryEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ScrollToMsgEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.UpdateMsgEvent;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.ChatEventProgress;
import com.selritia.virtualcharacter.vchar_common.network.bean.PropsInfo;
import com.selritia.virtualcharacter.vchar_common.toast.VcToast;
import com.selritia.virtualcharacter.vchar_common.user_event.UserEventManager;
import com.selritia.virtualcharacter.vchar_common.user_event.event.NewcomerChatEvent;
import com.selritia.virtualcharacter.vchar_common.utils.ColorAdjuster;
import com.selritia.virtualcharacter.vchar_common.utils.FormatUtil;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.StatusBarUtil;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.StringResourceManager;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Extends FunChatFragment: chatView, viewBinding, viewModel, accountId, conversationType,
 * chatConfig and the dialog helpers used here are inherited, not declared in this class.
 */
public class FunChatP2PFragment extends FunChatFragment {

  private static final String TAG = "ChatP2PFunFragment";
  private static final int TYPE_DELAY_TIME = 3000;
  /**
   * Debounce window in milliseconds for type-1014 effects. A newer 1014 event inside this window
   * cancels the pending one, so only the latest message's effect is applied.
   */
  private static final int EFFECT_DELAY_TIME = 200;
  /**
   * Prefix for login routing and tracking. Routing joins it to a source number with an underscore,
   * e.g. ChatDetail_4 from the settings button; sendPayEvent sends it as the scene value.
   */
  public static final String PAGESOURCE = "ChatDetail";

  private static final int lastAi = 200;

  /**
   * Filled by updateCurrentUserInfo. While it is null, getConversationName falls back to the
   * superclass name.
   */
  public UserWithFriend friendInfo;

  /**
   * Message the list should open at. It comes from the arguments in initData or from a new intent
   * in onNewIntent; when it is null, initData asks getP2PData with null.
   */
  public IMMessageInfo anchorMessage;

  /**
   * Carries the delayed effect and header-text runnables; onDestroy clears every pending callback
   * and message on it.
   */
  private final Handler handler = new Handler();

  private final Runnable stopTypingRunnable = () -> chatView.setTypeState(false);

  /**
   * Taken from the latest CharacterInfo with a non-null id. It stays null until then, and detail
   * routing, payment routing and tracking use it as is.
   */
  private String characterId;

  private MediaDisplayView backgroundView;

  /**
   * Set by onCharacterUpdate just before it reruns initViewModel. That pass then skips the
   * character preload and fetch and keeps isInitLocalMsg; initViewModel always sets it back to
   * false at the end.
   */
  private boolean isReloadPage = false;
  /**
   * Event id from the arguments. It is converted once through covertEventTask on the first full
   * character load and then blanked, so later loads don't convert it again.
   */
  private String chatEventId;

  public MessageBottomLayout getMessageBottomLayout() {
    return viewBinding.chatView.getBottomInputLayout();
  }

  /**
   * First set from the vcCharacterFree argument, then overwritten by isCharacterTodayIsFree on
   * every character load.
   */
  private boolean isFree = false;

  /**
   * Guards the welcome messages so that addWelcomeMessage runs at most once per page setup.
   * initData and any initViewModel pass other than a reload reset it.
   */
  private boolean isInitLocalMsg = false;

  /**
   * Becomes true once a type-1003 action arrives from this character. onDestroyView reports it in
   * IMRelationChangedEvent.
   */
  private boolean hasChatRelation = false;

  @Override
  public String getConversationName() {
    if (friendInfo != null) {
      return friendInfo.getName();
    }
    return super.getConversationName();
  }

  /**
   * Tries the friend cache first, then the plain P2P user cache, which it wraps in a
   * UserWithFriend with a null friend part. If both lookups miss, the previous friendInfo is kept
   * unchanged.
   */
  @Override
  public void updateCurrentUserInfo() {
    UserWithFriend friendInfo = FriendUserCache.getFriendByAccount(accountId);
    if (friendInfo != null) {
      this.friendInfo = friendInfo;
    } else {
      // not a friend, query normal user
      V2NIMUser user =
          ChatUserCache.getInstance()
              .getUserInfo(accountId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
      if (user != null) {
        UserWithFriend userWithFriend = new UserWithFriend(user.getAccountId(), null);
        userWithFriend.setUserInfo(user);
        this.friendInfo = userWithFriend;
      }
    }
  }

  /**
   * Registration happens before super.onCreate and is balanced by the unregister call in
   * onDestroy.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    EventBus.getDefault().register(this);
    super.onCreate(savedInstanceState);
  }

  /**
   * After IM login it refetches character info with the flag true; every other refresh path in
   * this class passes false.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginEvent(IMLoginEvent event) {
    VCLogUtil.i(TAG, "IMLoginEvent" + accountId);
    viewModel.getCharacterInfo(accountId, true);
  }

  /**
   * Only the RN event with id PaySuccessEvent counts. In multi-select mode only the balance of the
   * props currently in use is refetched; otherwise the full character info is.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPaySuccess(RNCommonEvent event) {
    if (event.eventId.equals("PaySuccessEvent")) {
      if (chatView.isMultiSelect()) {
        viewModel.getUserPropsInfo(
            true, CharacterInfoManager.getInstance().getCurrentUsePropsInfo().getPropsId());
      } else {
        viewModel.getCharacterInfo(accountId, false);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBenefitChanged(BenefitChangeEvent event) {
    viewModel.getCharacterInfo(accountId, false);
  }

  /**
   * Pending type-1014 effect, kept so that a newer 1014 event can remove it before it fires.
   */
  private Runnable currentEffectRunnable;

  /**
   * Captures the triggering message so that the delayed call updates that message's effect with
   * code 1014 and true.
   */
  private Runnable delayEffectRunnable(IMMessageInfo msg) {
    return () -> viewModel.updateMsgEffect(1014, msg, true);
  }

  /**
   * Handles custom notice messages by type, but only when the sender id equals the non-empty
   * current character account. Messages from others or without a sender are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMsgAction(IMMsgActionEvent event) {
    if (event.msgData != null
        && !accountId.isEmpty()
        && event.msgData.getMessage().getSenderId() != null
        && event.msgData.getMessage().getSenderId().equals(accountId)) {
      // Types not listed here do nothing.
      switch (event.msgType) {
        // Marks the chat relation and refreshes character info, then reads the level and heartbeat
        // fields from the notice extension; any failure there is only logged.
        case 1003:
          hasChatRelation = true;
          viewModel.getCharacterInfo(accountId, false);
          try {
            Map<String, Object> ext =
                MessageNoticeManager.getInstance().getExtMap(event.msgData.getMessage());
            if (ext.get("toLevel") != null) {
              // Numeric extension values arrive as Double, so 3.0 becomes level 3. A value of
              // another type throws ClassCastException, which the catch below logs.
              int toLevel = ((Double) ext.get("toLevel")).intValue();
              chatView.showLevelUp(toLevel);
            }
            if (ext.get("hitCriticalHeartbeat") != null) {
              // When the flag is true, the input bar plays the beat effect with 60 and the view
              // model's beat status is set to true.
              boolean hit = (boolean) ext.get("hitCriticalHeartbeat");
              if (hit) {
                chatView.getBottomInputLayout().showBeatEffect(60);
                viewModel.setBeatStatus(true);
              }
            }
          } catch (Exception e) {
            VCLogUtil.e(TAG, e.getMessage());
          }
          break;
        case 1004:
          Map<String, Object> ext =
              MessageNoticeManager.getInstance().getExtMap(event.msgData.getMessage());
          // The tag and the dialog name are the same string here; the parameters are built from
          // the notice extension.
          openRnDialog(
              "fetterBookModalRelationUpgrade",
              "fetterBookModalRelationUpgrade",
              viewModel.buildFetterRelationUpdateParams(ext),
              null);
          break;
        case 1005:
          // Gift notice: without a businessId nothing happens.
          String businessId = "";
          ext = MessageNoticeManager.getInstance().getExtMap(event.msgData.getMessage());
          if (ext.get("businessId") != null) {
            try {
              String localExt = event.msgData.getMessage().getLocalExtension();
              // A non-empty local extension on the message makes this break leave the switch, with
              // no dialog and no status update.
              if (localExt != null && !localExt.isEmpty()) {
                break;
              }
              // businessId is also a Double: 12.0 becomes "12". Appending it to the tag gives each
              // gift its own dialog tag.
              businessId = (((int) (double) ext.get("businessId"))) + "";
              // Received gifts open the wait-open dialog for the current character's name; sent
              // gifts only pass their id to updateGiftStatus.
              if (event.isReceive) {
                openRnDialog(
                    "giftModalWaitOpen" + businessId,
                    "giftModalWaitOpen",
                    viewModel.buildGiftParams(
                        "giftModalWaitOpen",
                        businessId,
                        CharacterInfoManager.getInstance().getCurrentCharacterName()),
                    event.msgData);
              } else {
                viewModel.updateGiftStatus(event.msgData, (int) (double) ext.get("businessId"));
              }
            } catch (Exception e) {
              VCLogUtil.e(TAG, e.getMessage());
            }
          }

          break;
        case 1006:
          ext = MessageNoticeManager.getInstance().getExtMap(event.msgData.getMessage());
          try {
            if (ext.get("content") != null) {
              // validity is read as a Double as well. Failures are printed, and the refresh and
              // unlock steps below still run.
              int validity = ((Double) ext.get("validity")).intValue();
              showNewChatFetterDialog(ext.get("content").toString(), validity);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          viewModel.getCharacterInfo(accountId, false);
          chatView.showUnlockBiz();
          break;
        // These four types need only a character info refresh.
        case 1007:
        case 1008:
        case 1009:
        case 1010:
          viewModel.getCharacterInfo(accountId, false);
          break;
        case 1014:
          if (event.msgData != null) {
            // Debounce: any pending effect is removed before the new one is posted. Two 1014
            // events 100 ms apart therefore apply only the second message's effect.
            if (currentEffectRunnable != null) {
              handler.removeCallbacks(currentEffectRunnable);
            }
            currentEffectRunnable = delayEffectRunnable(event.msgData);
            handler.postDelayed(currentEffectRunnable, EFFECT_DELAY_TIME);

            // The isPlay local extension is updated at once, not after the delay.
            V2MessageProvider.updateMessageLocalExtension(event.msgData.getMessage(), "isPlay", null);
          }
          break;
        case 1015:
          // The effect goes to the last user message in the adapter, not to the notice, with
          // false. If the list has no user message, only the isPlay update runs.
          ChatMessageBean lastMsg =
              chatView.getMessageListView().getMessageAdapter().getLastUserMessage();
          if (lastMsg != null) {
            viewModel.updateMsgEffect(1015, lastMsg.getMessageData(), false);
          }
          V2MessageProvider.updateMessageLocalExtension(event.msgData.getMessage(), "isPlay", null);
          break;
        case 1020:
          // The flag is read back in onDestroyView to decide whether IMEventChangedEvent is
          // posted.
          viewModel.setEventChanged();
          break;
        case 1021:
          viewModel.deleteSelectEvent(event.msgData);
          break;
        case 1022:
          // Refreshes event progress for the character cached in CharacterInfoManager.
          viewModel.getCharacterEventProgress(
              CharacterInfoManager.getInstance().getCurrentCharacterId());
          break;
        case 1023:
          viewModel.getCharacterEventProgress(
              CharacterInfoManager.getInstance().getCurrentCharacterId());
          ext = MessageNoticeManager.getInstance().getExtMap(event.msgData.getMessage());
          // With a reward type present, the reward dialog gets name, description and image from
          // the extension. A missing field throws NullPointerException on toString, which is only
          // logged.
          if (ext.get("rewardType") != null) {
            try {
              JSONObject param = new JSONObject();
              param.put("vcCommonAwardTitle", ext.get("rewardName").toString());
              param.put("vcCommonAwardContent", ext.get("rewardDesc").toString());
              param.put("vcCommonAwardIcon", ext.get("rewardImg").toString());
              openRnDialog(
                  "clientModalChatEventReward",
                  "clientModalChatEventReward",
                  param,
                  null);
            } catch (Exception e) {
              VCLogUtil.e(TAG, e.getMessage());
            }
          }
          break;
        case 1024:
          viewModel.getCharacterInfo(accountId, false);
          break;
        case 1030:
        case 1031:
          viewModel.getCharacterInfo(accountId, false);
          break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMsgChanged(IMMsgChangedEvent event) {
    VCLogUtil.i(TAG, "onMsgChanged actionType=" + event.msgAction);
    // The null chain lets the event arrive while the view isn't built; otherwise any message
    // change removes the loading placeholder.
    if (chatView != null
        && chatView.getMessageListView() != null
        && chatView.getMessageListView().getMessageAdapter() != null) {
      chatView.getMessageListView().getMessageAdapter().removeLoadingMsg();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDialogClosed(CloseDialogEvent event) {
    VCLogUtil.i(TAG, "onDialogClosed type=" + event.dialogName);
    // Every closed dialog except clientModalRewardOpenNotice is dismissed by its tag through
    // hideRNDialog.
    switch (event.dialogName) {
      case "clientModalRewardOpenNotice":
        break;
      default:
        hideRNDialog(event.dialogName);
        break;
    }
    // Closing the settings dialog also uploads the conversation.
    if (event.dialogName.equals("chatModalSettings")) {
      viewModel.uploadConversation();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDiaryRead(ReadDiaryEvent event) {
    viewModel.getCharacterInfo(accountId, false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMsgLocalChanged(UpdateMsgEvent event) {
    // Passes the updated message info from the event to the view model's gift update.
    viewModel.updateGift(event.info);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onKeyboardHide(HideKeyBoard keyBoard) {
    // Any keyboard-hide event collapses the bottom input with true.
    chatView.getBottomInputLayout().collapse(true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBgOpenChanged(ChangeBgEvent event) {
    // An empty URL is ignored. A new background autoplays, unlike the one loaded during setup, and
    // character info is refetched.
    if (!TextUtils.isEmpty(event.url)) {
      loadBackgroundView(event.url, true);
      viewModel.getCharacterInfo(accountId, false);
    }
  }

  /**
   * Shares a name with the ChangeBgEvent handler; EventBus picks the handler by parameter type.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBgOpenChanged(ChangeChatPowerEvent event) {
    CharacterInfo characterInfo = CharacterInfoManager.getInstance().getCurrentCharacterInfo();
    if (characterInfo != null) {
      // The second argument of showPowerStage means hidden (loadCharacterInfo passes
      // isHiddenEnergy there), hence the negation: showPower true shows the stage.
      chatView.getTitleBar().showPowerStage(characterInfo, !event.showPower);
    }
  }

  /**
   * Sticky, so an event posted before registration is still delivered.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onJumpToMsgChanged(ScrollToMsgEvent event) {
    ChatMessageBean bean = chatView.getMessageListView().searchMessage(event.messageId);
    ChatMessageBean firstValidMessage =
        chatView.getMessageListView().getMessageAdapter().getFirstValidMessage();
    // The search keyword is stored in both branches.
    MessageHelper.setSearchKeyword(event.keyword);
    // If the target is already in the list, it scrolls to it and highlights it. Otherwise
    // loadSearchMsg starts from the first valid message in the adapter.
    if (bean != null) {
      chatView.getMessageListView().scrollToMessageAndShowHighLight(event.messageId);
    } else {
      viewModel.loadSearchMsg(firstValidMessage, event.messageId, event.source);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFullChatChanged(ChangeFullChatEvent event) {
    chatView.getMessageListView().setGlobalFullEnable(event.isFull);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBeatStatusChanged(ChangeBeatStatusEvent event) {
    // Dims the list to 20 percent alpha during the beat effect and restores full opacity
    // afterwards.
    chatView.getMessageListView().setListAlpha(event.isBeat ? 0.2f : 1.0f);
  }

  @Override
  public void onDestroy() {
    // Pending runnables are removed first, so the delayed effect and header updates can't run
    // after destruction.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    chatView.getBottomInputLayout().onDestroyView();
    UserInfoUtil.removeUserIcon();
  }

  @Override
  protected void initView() {
    // Each tap below reports an action code through sendCommonActionEvent before routing, except
    // the avatar and back icon.
    super.initView();
    chatView
        .getTitleBar()
        .setOnBackIconClickListener(
            view -> {
              // if multi select, cancel select
              if (chatView.getTitleBar().getBackImageView().isSelected()) {
                chatView.showMultiSelect(false);
              } else {
                requireActivity().onBackPressed();
              }
            });
    chatView
        .getTitleBar()
        .setActionAvListener(
            view -> {
              viewModel.sendCommonActionEvent(4);
              // Settings needs a full login; anonymous users go to login with source ChatDetail_4.
              if (UserInfoUtil.isLogin()) {
                showSetFragment();
              } else {
                RouteUtils.jumpLogin(getActivity(), PAGESOURCE + "_4");
              }
            });
    chatView
        .getTitleBar()
        .getAvatarImageView()
        .setOnClickListener(
            view -> {
              // The avatar hides the keyboard and accepts anonymous login too. A user who is not
              // logged in at all goes to login without a source.
              KeyboardUtils.hideKeyboard(getActivity());
              if (UserInfoUtil.isLoginIncludeAnonymous()) {
                RouteUtils.jumpCharDetail(getActivity(), characterId);
              } else {
                RouteUtils.jumpLogin(getActivity());
              }
            });
    // open share menu
    chatView
        .getTitleBar()
        .getShareImageView()
        .setOnClickListener(
            view -> {
              viewModel.sendCommonActionEvent(8);
              if (UserInfoUtil.isLogin()) {
                // A new menu is built on every tap. The first item opens the share-character
                // dialog, the second starts single-message sharing with null.
                sharePopMenu = new SharePopMenu(getActivity());
                sharePopMenu.show(
                    getActivity(),
                    chatView.getTitleBar().getShareImageView(),
                    view1 -> {
                      openRnDialog(
                          "shareCharacter",
                          "shareCharacter",
                          viewModel.buildShareParams(),
                          null);
                    },
                    view12 -> {
                      chatView.useShareToSingleMessage(null);
                    });
              } else {
                RouteUtils.jumpLogin(getActivity(), PAGESOURCE + "_8");
              }
            });

    chatView
        .getTitleBar()
        .setUserInfoListener(
            view -> {
              // Ignored while multi-select is open.
              if (chatView.isMultiSelect()) {
                return;
              }
              viewModel.sendCommonActionEvent(1);
              if (UserInfoUtil.isLoginIncludeAnonymous()) {
                RouteUtils.jumpCharDetail(getActivity(), characterId);
              } else {
                RouteUtils.jumpLogin(getActivity(), PAGESOURCE + "_1");
              }
            });
    // redirect diary page
    chatView
        .getDiaryView()
        .setOnClickListener(
            view -> {
              viewModel.sendCommonActionEvent(7);
              jumpToDiary();
            });
    // redirect fetter book page
    chatView.setFetterClick(
        view -> {
          viewModel.sendCommonActionEvent(6);
          jumpToFetter();
        });
    // redirect dating page
    chatView.setDatingClick(
        view -> {
          viewModel.sendCommonActionEvent(18);
          jumpToDating();
        });
    // redirect power page
    chatView
        .getTitleBar()
        .getPowerView()
        .setOnClickListener(
            view -> {
              viewModel.sendCommonActionEvent(5);
              // Tracks scene h1-8 with action 1 and the current power amount, then routes to
              // payment with type 0; the props tap below uses h1-9 and type 1.
              sendPayEvent("h1-8", 1, CharacterInfoManager.getInstance().getPowerAmount());
              jumpToPay(0, 5);
            });
    // redirect props page
    chatView
        .getTitleBar()
        .getPropsView()
        .setOnClickListener(
            view -> {
              viewModel.sendCommonActionEvent(9);
              sendPayEvent(
                  "h1-9", 1, CharacterInfoManager.getInstance().getCurrentUsePropsAmount());
              jumpToPay(1, 9);
            });
    // multi select model
    chatView.setMultiSelectListener(
        isOpen -> {
          // Opening multi-select switches to the default background and hides the top mask.
          // Closing it clears the selected-message cache and refreshes the bottom bar before it
          // shows the mask again.
          backgroundView.setDefaultBg(isOpen);
          chatView.showSelect(isOpen);
          if (isOpen) {
            viewBinding.topMask.setVisibility(View.INVISIBLE);
          } else {
            ChatMsgCache.clear();
            chatView.updateBottomSelectView();
            viewBinding.topMask.setVisibility(View.VISIBLE);
          }
        });
  }

  /**
   * Builds every mask from one brightness-adjusted colour. The top fades from the colour to
   * transparent; the bottom uses three evenly spaced stops, fading in over its upper half and
   * staying solid below, and the same solid colour also backs the bottom bar.
   */
  void setMaskColor(int color) {
    // Logs RGB only: masking with 0xFFFFFF drops alpha, so 0xFF336699 prints #336699.
    VCLogUtil.i("FunChatP2PFragment", "setMaskColor" + String.format("#%06X", (0xFFFFFF & color)));
    int calculatedColor = ColorAdjuster.adjustBrightness(color);
    GradientDrawable gradientDrawable =
        new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] {calculatedColor, Color.TRANSPARENT});
    GradientDrawable bottomGradientDrawable =
        new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] {Color.TRANSPARENT, calculatedColor, calculatedColor});
    viewBinding.topMask.setBackground(gradientDrawable);
    chatView.getBottomInputLayout().setMaskDrawable(bottomGradientDrawable);
    chatView
        .getBottomInputLayout()
        .setBottomBgDrawable(new ColorDrawable(calculatedColor), calculatedColor);
  }

  @Override
  protected void initViewModel() {
    ALog.d("ChatKit-UI", TAG, "initViewModel" + "accountId" + accountId);
    viewModel = new ViewModelProvider(this).get(ChatP2PViewModel.class);
    viewModel.init(accountId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
    viewModel.hasMoreVCMessage = false;
    if (chatConfig != null && chatConfig.chatListener != null) {
      chatConfig.chatListener.onConversationChange(accountId, conversationType);
    }
    if (chatConfig != null && chatConfig.messageProperties != null) {
      viewModel.setShowReadStatus(chatConfig.messageProperties.showP2pMessageStatus);
    }
    // On a reload pass these three steps are skipped: no preload, no character fetch, and the
    // welcome guard keeps its value.
    if (!isReloadPage) {
      viewModel.preloadCharacterInfo(accountId);
    }
    if (!isReloadPage) {
      viewModel.getCharacterInfo(accountId, false);
    }
    if (!isReloadPage) {
      isInitLocalMsg = false;
    }

    // The list is cleared on every pass, including reloads, before messages are loaded again.
    chatView.clearMessageList();
    isReloadPage = false;
  }

  @Override
  protected void initData(@NonNull Bundle bundle) {
    ALog.d("ChatKit-UI", TAG, "initData");
    isInitLocalMsg = false;
    hasChatRelation = false;
    conversationType = V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P;
    accountId = (String) bundle.getSerializable("vcUserChatId");
    String bgUrl = (String) bundle.getSerializable("vcCharacterBgUrl");
    chatEventId = (String) bundle.getSerializable("vcEventId");
    isFree = false;
    // Free only when vcCharacterFree equals "1" exactly; exceptions are printed and setup
    // continues.
    try {
      if (bundle.getSerializable("vcCharacterFree") != null) {
        isFree = bundle.getSerializable("vcCharacterFree").equals("1");
      }
      if (bundle.getSerializable("vcCharacterFreeType") != null) {
        Integer.parseInt(bundle.getSerializable("vcCharacterFreeType").toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // An empty account id finishes the activity and stops setup, so every later step here relies
    // on a non-empty accountId.
    if (TextUtils.isEmpty(accountId)) {
      requireActivity().finish();
      return;
    }
    backgroundView = viewBinding.background;
    StatusBarUtil.immersive(requireActivity());

    // The background from the arguments loads without autoplay, and only for a logged-in or
    // anonymous user.
    if (bgUrl != null && !bgUrl.isEmpty() && UserInfoUtil.isLoginIncludeAnonymous()) {
      loadBackgroundView(bgUrl);
    }

    // A ready IMMessageInfo is preferred; otherwise a raw message, if present, is wrapped.
    anchorMessage = (IMMessageInfo) bundle.getSerializable("chat_message_info");
    if (anchorMessage == null) {
      V2NIMMessage v2Msg = (V2NIMMessage) bundle.getSerializable("chat_message");
      if (v2Msg != null) {
        anchorMessage = new IMMessageInfo(v2Msg);
      }
    }
    // init ait manager
    if (IMKitConfigCenter.getEnableAIUser()
        && !AIUserManager.isAIUser(accountId)
        && !AIUserManager.getAIChatUserList().isEmpty()) {
      aitManager = new AitManager(getContext(), accountId);
      aitManager.setShowAll(false);
      aitManager.setShowAIUser(true);
      aitManager.setShowTeamMember(false);
      chatView.setAitManager(aitManager);
    }
    chatView.setPropItemClickListener(
        new PropsItemClickListener() {
          @Override
          public boolean onForget(boolean isAll, String propId) {
            // When the view model reports a running task for this deletion, the user first
            // confirms ending it with source 3. realForget then runs only after closeTask
            // succeeds.
            if (viewModel.hasTaskForDeleteMsg(isAll)) {
              closeTask(3, () -> realForget(isAll, propId));
            } else {
              realForget(isAll, propId);
            }
            return true;
          }

          @Override
          public boolean onShare() {
            // Sharing needs at least one selected message; with none, a toast is shown.
            if (ChatMsgCache.getMessageCount() == 0) {
              VcToast.showShortToast("请勾选消息");
            } else {
              openRnDialog("shareChat", "shareChat", viewModel.buildShareParams(), null);
            }
            return true;
          }

          @Override
          public boolean onHeartBeat(String propId) {
            // The first heartbeat use opens the dialog with the guide flag true and stores that
            // flag, so every later use passes false.
            if (!StorageUtil.getBoolean(StorageUtil.KEY_USER_SHOW_HEART_DIALOG_GUIDE)) {
              // show heart dialog
              openRnDialog(
                  "chatModalHeartbeatAnimated",
                  "chatModalHeartbeatAnimated",
                  viewModel.buildBeatHeartParams(propId, true),
                  null);
              StorageUtil.putBoolean(StorageUtil.KEY_USER_SHOW_HEART_DIALOG_GUIDE, true);
            } else {
              openRnDialog(
                  "chatModalHeartbeatAnimated",
                  "chatModalHeartbeatAnimated",
                  viewModel.buildBeatHeartParams(propId, false),
                  null);
            }
            // In both cases beat status resets and ChangeBeatStatusEvent(true) dims the list
            // through onBeatStatusChanged.
            viewModel.setBeatStatus(false);
            EventBus.getDefault().post(new ChangeBeatStatusEvent(true));
            return true;
          }

          @Override
          public boolean onOpenDating(String propId) {
            jumpToDating();
            return true;
          }
        });
    // Input-bar clicks are forwarded as action codes; show events are ignored.
    chatView
        .getBottomInputLayout()
        .setCommonEventListener(
            new MessageBottomLayout.BottomEventTrackListener() {
              @Override
              public void onClick(int actionType) {
                viewModel.sendCommonActionEvent(actionType);
              }

              @Override
              public void onShow(int actionType) {}
            });
  }

  /**
   * Checks the cost before asking for confirmation. Example: if getNeedPropsNum returns 5 and the
   * balance is 3, a shortage toast shows and payment opens with scene h1-10; with a balance of 8,
   * the confirm dialog shows 5. A cost of 0 only shows the blank-selection toast. It returns true
   * on every path.
   */
  boolean realForget(boolean isAll, String propId) {
    int needCount =
        CharacterInfoManager.getInstance()
            .getNeedPropsNum(ChatMsgCache.getMessageCount(), propId, isAll);
    PropsInfo propsInfo = CharacterInfoManager.getInstance().getUserProps(propId);
    if (needCount == 0) {
      VcToast.showShortToast(
          StringResourceManager.getInstance().getString(R.string.fun_chat_forget_blank_tips));
      return true;
    }
    if (propsInfo.getAmount() < needCount) {
      VcToast.showShortToast(
          propsInfo.getPropsTypeDesc()
              + StringResourceManager.getInstance()
                  .getString(R.string.fun_chat_forget_not_has_props_tips));
      sendPayEvent("h1-10", 0, CharacterInfoManager.getInstance().getCurrentUsePropsAmount());
      jumpToPay(1, 1);
      return true;
    }
    // Taken before the dialog opens: 10 selected out of 10 listed messages gives true. On confirm,
    // mode 2 means all and 1 means the selection.
    boolean isAllMessageClear = ChatMsgCache.getMessageCount() == chatView.getMessageList().size();
    PropsCheckDialog dialog = new PropsCheckDialog();
    dialog.setData(
        new PropCheckListener() {
          @Override
          public void onConfirm() {
            viewModel.forget(propId, isAll ? 2 : 1, isAllMessageClear);
          }
        },
        isAll
            ? StringResourceManager.getInstance().getString(R.string.fun_chat_forget_all_tips)
            : StringResourceManager.getInstance().getString(R.string.fun_chat_forget_tips),
        needCount);
    dialog.show(getParentFragmentManager(), PropsCheckDialog.class.getName());
    return true;
  }

  @Override
  protected void initData() {
    VCLogUtil.i(TAG, "initData");
    if (viewModel instanceof ChatP2PViewModel) {
      if (anchorMessage != null) {
        ((ChatP2PViewModel) viewModel).getP2PData(anchorMessage.getMessage());
      } else {
        ((ChatP2PViewModel) viewModel).getP2PData(null);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the background player.
    if (backgroundView != null) {
      backgroundView.release();
    }
    ((ChatP2PViewModel) viewModel).getPowerChangeLiveData().removeObserver(userPowerChangeObserver);
    ((ChatP2PViewModel) viewModel).getGiftAddLiveData().removeObserver(userGiftOpenObserver);
    ((ChatP2PViewModel) viewModel)
        .getFetterChangeLiveData()
        .removeObserver(characterFetterChangeObserver);
    ((ChatP2PViewModel) viewModel).getPropsChangeLiveData().removeObserver(userPropsChangeObserver);
    ((ChatP2PViewModel) viewModel).getPropsStateLiveData().removeObserver(userPropsStateObserver);
    ((ChatP2PViewModel) viewModel).getCharacterLiveData().removeObserver(characterUpdateObserver);
    ((ChatP2PViewModel) viewModel)
        .getCharacterEventLiveData()
        .removeObserver(characterEventUpdateObserver);
    ((ChatP2PViewModel) viewModel).getClearMessageLiveData().removeObserver(clearMessageObserver);
    ((ChatP2PViewModel) viewModel).getPageChangedLiveData().removeObserver(pageChangeObserver);
    ((ChatP2PViewModel) viewModel).getInspirationLiveData().removeObserver(inspirationObserver);
    ((ChatP2PViewModel) viewModel).getInputLiveData().removeObserver(inputObserver);
    ((ChatP2PViewModel) viewModel)
        .getMsgSyncChangedLiveData()
        .removeObserver(msgSyncChangedObserver);

    // Clears the shared last message and ends the event record that onPropsState starts.
    MessageHelper.setLastMessage(null);
    UserEventManager.getInstance().EndEventRecord();
    // Uses the shared cached character. If none is cached, nothing is posted.
    CharacterInfo characterInfo = CharacterInfoManager.getInstance().getCurrentCharacterInfo();
    if (characterInfo != null) {
      EventBus.getDefault()
          .post(
              new IMRelationChangedEvent(
                  0,
                  characterInfo.getCharacterId(),
                  characterInfo.getConversationId(),
                  characterInfo.getCharacterFreeType(),
                  hasChatRelation));
      // Posted only when a type-1020 action marked the event as changed.
      if (viewModel.getEventChanged()) {
        EventBus.getDefault()
            .post(
                new IMEventChangedEvent(
                    characterInfo.getCharacterId(), characterInfo.getConversationId()));
      }
      if (CharacterInfoManager.getInstance().needRefreshCountDown()) {
        EventBus.getDefault()
            .post(new FetterBlitzChangedEvent(characterInfo.getConversationId()));
      }
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    ALog.d("ChatKit-UI", TAG, "onNewIntent");
    // Re-reads the anchor from the new intent, preferring the ready IMMessageInfo over a raw
    // message.
    anchorMessage = (IMMessageInfo) intent.getSerializableExtra("chat_message_info");
    if (anchorMessage == null) {
      V2NIMMessage v2Msg = (V2NIMMessage) intent.getSerializableExtra("chat_message");
      if (v2Msg != null) {
        anchorMessage = new IMMessageInfo(v2Msg);
      }
    }
    ChatMessageBean backMessageBean = null;
    if (anchorMessage != null) {
      backMessageBean = new ChatMessageBean(anchorMessage);
    }
    if (anchorMessage != null) {
      int anchorMessagePosition =
          chatView
              .getMessageListView()
              .searchMessagePosition(anchorMessage.getMessage().getMessageClientId());
      // When the anchor is already listed, it scrolls now and once more after the next layout, so
      // the position holds once rows are measured.
      if (anchorMessagePosition >= 0) {
        int finalAnchorMessagePosition = anchorMessagePosition;
        chatView
            .getMessageListView()
            .getViewTreeObserver()
            .addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                  @Override
                  public void onGlobalLayout() {
                    // Removing itself first makes this a one-shot listener. Posting to the root
                    // view runs the scroll after the current layout pass.
                    chatView
                        .getMessageListView()
                        .getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                    chatView
                        .getRootView()
                        .post(
                            () -> {
                              chatView
                                  .getMessageListView()
                                  .scrollToPosition(finalAnchorMessagePosition);
                            });
                  }
                });
        chatView.getMessageListView().scrollToPosition(anchorMessagePosition);
      } else {
        // Otherwise the list is reset to only the anchor, and messages are requested from it with
        // false.
        chatView.clearMessageList();
        chatView.appendMessage(backMessageBean);
        viewModel.getMessageList(anchorMessage.getMessage(), false);
      }
    }
  }

  /**
   * Update results always rewrite the title asset count. Add results also refetch character info
   * when resetAsset returns true. Null data throws NullPointerException in requireNonNull.
   */
  protected void onUpdatePower(FetchResult<Pair<Integer, Long>> data) {
    if (data.getType() == FetchResult.FetchType.Update) {
      CharacterInfoManager.getInstance().resetAsset(Objects.requireNonNull(data.getData()));
      chatView.getTitleBar().setAssetNum(data.getData());
    } else if (data.getType() == FetchResult.FetchType.Add) {
      if (CharacterInfoManager.getInstance().resetAsset(Objects.requireNonNull(data.getData()))) {
        // reset message config
        viewModel.getCharacterInfo(accountId, false);
      }
      chatView.getTitleBar().setAssetNum(data.getData());
    }
  }

  /**
   * Code 1 finishes the activity and 2 routes to login; null and other values are ignored.
   */
  protected void onPageStateChanged(FetchResult<Integer> data) {
    if (data.getData() != null) {
      if (data.getData() == 1) {
        getActivity().finish();
      } else if (data.getData() == 2) {
        RouteUtils.jumpLogin(getActivity());
      }
    }
  }

  /**
   * 1 shows the sync dialog, and any other non-null value dismisses it by the same tag.
   */
  protected void onMsgSyncStateChanged(FetchResult<Integer> data) {
    if (data.getData() != null) {
      if (data.getData() == 1) {
        showSyncDialog();
      } else {
        ChatDialogManager.getInstance().dismissDialogWithTag(MsgSyncDialog.class.getName());
      }
    }
  }

  /**
   * Mirrors the received-gift path of type 1005, but acts only on Add results and formats
   * businessId with FormatUtil instead of a Double cast.
   */
  protected void onOpenGift(FetchResult<IMMessageInfo> data) {
    if (data.getType() == FetchResult.FetchType.Add) {
      IMMessageInfo msg = data.getData();
      Map<String, Object> ext = MessageNoticeManager.getInstance().getExtMap(msg.getMessage());
      if (ext.get("businessId") != null) {
        try {
          String localExt = msg.getMessage().getLocalExtension();
          if (localExt != null && !localExt.isEmpty()) {
            return;
          }

          String businessId = FormatUtil.getObjectValueAsString(ext.get("businessId"));

          openRnDialog(
              "giftModalWaitOpen" + businessId,
              "giftModalWaitOpen",
              viewModel.buildGiftParams(
                  "giftModalWaitOpen",
                  businessId,
                  CharacterInfoManager.getInstance().getCurrentCharacterName()),
              msg);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  protected void onUpdateInspiration(FetchResult<List<String>> data) {
    chatView.getBottomInputLayout().updateInspiration(data.getData());
  }

  /**
   * Only an empty or null value clears the input; other values leave the text as it is.
   */
  protected void onUpdateInput(FetchResult<String> data) {
    if (TextUtils.isEmpty(data.getData())) {
      chatView.getBottomInputLayout().clearEditTextInput(true);
    }
  }

  protected void onUpdateFetter(FetchResult<Integer> data) {
    // Init results tell updateFetter this is the first fill.
    chatView.updateFetter(
        data.getData(),
        data.getType() == FetchResult.FetchType.Init);
  }

  protected void onUpdateProps(FetchResult<String> data) {
    // Only Update results change the title's props count.
    if (data.getType() == FetchResult.FetchType.Update) {
      chatView.getTitleBar().setPropsNum(data.getData());
    }
  }

  /**
   * For Update results, true opens multi-select. False closes it and starts a newcomer event
   * record named after the host activity class. The bottom select view is refreshed in both cases.
   */
  protected void onPropsState(FetchResult<Boolean> data) {
    if (data.getType() == FetchResult.FetchType.Update) {
      boolean state = data.getData();
      chatView.showMultiSelect(state);
      if (!state) {
        UserEventManager.getInstance()
            .StartEventRecord(new NewcomerChatEvent(getActivity().getClass().getSimpleName()));
      }
      chatView.updateBottomSelectView();
    }
  }

  /**
   * Note the two meanings: the local isFirst means Add, while loadCharacterInfo's isFirst means
   * Init. Init results load only the base display; other types run the full setup. Add results
   * then rerun initViewModel and initData with isReloadPage set, which rebinds, clears and reloads
   * messages without refetching the character.
   */
  protected void onCharacterUpdate(FetchResult<CharacterInfo> data) {
    boolean isFirst = data.getType() == FetchResult.FetchType.Add;
    loadCharacterInfo(data.getData(), data.getType() == FetchResult.FetchType.Init);
    if (isFirst) {
      isReloadPage = isFirst;
      initViewModel();
      initData();
    }
  }

  protected void onCharacterEventUpdate(FetchResult<ChatEventProgress> data) {
    ChatEventProgress progress = data.getData();
    // The event view's close tap asks to end the running task with source 1 and does nothing more
    // on success.
    chatView.updateEventView(
        progress,
        view -> {
          closeTask(1, () -> {});
        });
  }

  /**
   * Only the right button ends the task. The runnable runs only on a successful network reply;
   * onError is empty, so after a failure nothing follows. Source 3 gets the longer title used for
   * forgetting.
   */
  private void closeTask(int sourceType, Runnable runnable) {
    CustomDialog dialog = new CustomDialog();
    dialog.setListener(
        new CustomDialog.CommonDialogListener() {
          @Override
          public boolean onClickRight() {
            viewModel.closeTask(
                viewModel.getRunningTaskId(),
                sourceType,
                new NetworkCallback() {
                  @Override
                  public void onSuccess(Object data) {
                    runnable.run();
                  }

                  @Override
                  public void onError(NetworkException exception) {}
                });
            return true;
          }
        });
    dialog.setTitle(
        sourceType == 3
            ? "当前有进行中的事件，结束后可继续遗忘。确认要结束当前事件嘛？"
            : "确定要结束当前事件么？");
    dialog.setContent("");
    dialog.setBtnTextStyle("取消", "确认", true);
    dialog.show(getParentFragmentManager(), CustomDialog.class.getName());
  }

  protected void onMessageClear(FetchResult<Boolean> data) {
    // Only a true result clears the list.
    if (data.getData()) {
      chatView.clearMessageList();
    }
  }

  protected Observer<V2NIMP2PMessageReadReceipt> p2pReceiptObserver;
  /**
   * Kept as fields so that onDestroyView can remove the same instances that were passed to
   * observeForever.
   */
  private Observer<FetchResult<Pair<Integer, Long>>> userPowerChangeObserver;
  private Observer<FetchResult<Integer>> pageChangeObserver;
  private Observer<FetchResult<IMMessageInfo>> userGiftOpenObserver;
  private Observer<FetchResult<Integer>> characterFetterChangeObserver;
  private Observer<FetchResult<String>> userPropsChangeObserver;
  private Observer<FetchResult<Boolean>> userPropsStateObserver;
  private Observer<FetchResult<CharacterInfo>> characterUpdateObserver;
  private Observer<FetchResult<Boolean>> clearMessageObserver;
  private Observer<FetchResult<List<String>>> inspirationObserver;
  private Observer<FetchResult<String>> inputObserver;
  private Observer<FetchResult<Integer>> msgSyncChangedObserver;
  private Observer<FetchResult<ChatEventProgress>> characterEventUpdateObserver;

  @Override
  protected void initDataObserver() {
    super.initDataObserver();
    ALog.d("ChatKit-UI", TAG, "initDataObserver");

    userPowerChangeObserver = data -> onUpdatePower(data);
    viewModel
        .getPowerChangeLiveData()
        .observeForever(userPowerChangeObserver);

    pageChangeObserver = data -> onPageStateChanged(data);
    viewModel
        .getPageChangedLiveData()
        .observeForever(pageChangeObserver);

    userGiftOpenObserver = data -> onOpenGift(data);
    viewModel
        .getGiftAddLiveData()
        .observeForever(userGiftOpenObserver);

    characterFetterChangeObserver = data -> onUpdateFetter(data);
    viewModel
        .getFetterChangeLiveData()
        .observeForever(characterFetterChangeObserver);

    userPropsChangeObserver = data -> onUpdateProps(data);
    viewModel
        .getPropsChangeLiveData()
        .observeForever(userPropsChangeObserver);

    userPropsStateObserver = data -> onPropsState(data);
    viewModel
        .getPropsStateLiveData()
        .observeForever(userPropsStateObserver);

    characterUpdateObserver = data -> onCharacterUpdate(data);
    viewModel
        .getCharacterLiveData()
        .observeForever(characterUpdateObserver);

    clearMessageObserver = data -> onMessageClear(data);
    viewModel
        .getClearMessageLiveData()
        .observeForever(clearMessageObserver);

    inspirationObserver = data -> onUpdateInspiration(data);
    viewModel
        .getInspirationLiveData()
        .observeForever(inspirationObserver);

    inputObserver = data -> onUpdateInput(data);
    viewModel
        .getInputLiveData()
        .observeForever(inputObserver);

    msgSyncChangedObserver = data -> onMsgSyncStateChanged(data);
    viewModel
        .getMsgSyncChangedLiveData()
        .observeForever(msgSyncChangedObserver);

    characterEventUpdateObserver = data -> onCharacterEventUpdate(data);
    viewModel
        .getCharacterEventLiveData()
        .observeForever(characterEventUpdateObserver);
  }

  /**
   * The palette callback tints the masks with the image's dominant colour. If there is no dominant
   * swatch, the exception is printed and the masks stay as they were.
   */
  void loadBackgroundView(String url, boolean autoPlay) {
    backgroundView.setMediaUrl(
        url,
        autoPlay,
        palette -> {
          try {
            setMaskColor(palette.getDominantSwatch().getRgb());
          } catch (Exception e) {
            e.printStackTrace();
          }
        });
  }

  void loadBackgroundView(String url) {
    loadBackgroundView(url, false);
  }

  /**
   * The manager update, background, emotion badge, title, asset count and props config run for
   * every result. The long block runs only when isFirst is false, i.e. for results that aren't
   * Init.
   */
  void loadCharacterInfo(CharacterInfo characterInfo, boolean isFirst) {
    CharacterInfoManager.getInstance().updateCharacterInfo(characterInfo);
    // The first load shows the character's back image; later loads show its default chat
    // background.
    if (isFirst) {
      loadBackgroundView(characterInfo.getCharacterBackImg());
    } else {
      loadBackgroundView(characterInfo.getDefaultChatBg());
    }
    if (characterInfo.needShowEmotion()) {
      chatView.getTitleBar().getEmotionView().setVisibility(View.VISIBLE);
      chatView
          .getTitleBar()
          .getEmotionView()
          .setState(
              characterInfo.getCharacterEmotionalStatusPicUrl(),
              characterInfo.getCharacterEmotionalStatusDesc(),
              false);
    } else {
      chatView.getTitleBar().getEmotionView().setVisibility(View.GONE);
    }

    chatView.getTitleBar().setTitle(characterInfo.getCharacterName());
    chatView.getTitleBar().setActionNum(characterInfo.getAssetAmount());
    chatView.getBottomInputLayout().setConfigProps();
    isFree = characterInfo.isCharacterTodayIsFree();
    if (!isFirst) {
      // Posted to the handler 200 ms later, so onDestroy's cleanup cancels it if the page closes
      // first.
      handler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              chatView
                  .getMessageListView()
                  .getMessageAdapter()
                  .updateHeaderText(
                      characterInfo.getCharacterBaseInfo(),
                      FunChatP2PFragment.this.itemClickListener);
            }
          },
          200);

      chatView.setPropsConfig(characterInfo.getDialogInputs());
      characterInfo
          .getDialogInputs()
          .forEach(
              dialogInputSettingBean -> {
                // One props-balance request per dialog input: three inputs trigger three requests,
                // each with false.
                viewModel.getUserPropsInfo(false, dialogInputSettingBean.getId());
              });
      if (!TextUtils.isEmpty(chatEventId)) {
        viewModel.covertEventTask(chatEventId);
        chatEventId = "";
      }
      if (characterInfo.isHiddenEnergy()) {
        chatView.getTitleBar().showPowerStage(characterInfo, true);
      } else {
        chatView.getTitleBar().showPowerStage(characterInfo, false);
      }
      // Welcome messages are added only when an invite list exists, the user isn't logged in even
      // anonymously, and the guard is still false.
      if (characterInfo.getInviteContentList() != null
          && !UserInfoUtil.isLoginIncludeAnonymous()
          && !isInitLocalMsg) {
        viewModel.addWelcomeMessage(characterInfo.getInviteContentList());
      }
      isInitLocalMsg = true;
      viewModel.addPageEvent(characterInfo.getCharacterEmotionalStatus());
      chatView.notifyUserInfoChanged(
          Arrays.asList(UserInfoUtil.getUserCode(), this.accountId));
      if (characterInfo.needShowFetterAndDiary()) {
        chatView.showFetterAndDiary(true);
      } else {
        chatView.showFetterAndDiary(false);
      }
      viewModel.updateCharacterFetters(characterInfo.getCurrentFetterPoint(), true);
      chatView.updateUnreadDairy(characterInfo.isUnreadDairy());
      chatView.showNewTaskCard(characterInfo.getTaskCard());
      // A positive fetter count time starts the countdown; zero or a negative value leaves it off.
      if (characterInfo.getFetterCountTime() > 0) {
        startCountDown(characterInfo.getFetterCountTime());
      }
      chatView.getBottomInputLayout().updateH5Activity(characterInfo.getImActivityDialogVOList());
    }
    // characterId changes only for non-null ids, and the user event manager is told the same id.
    if (characterInfo.getCharacterId() != null) {
      characterId = characterInfo.getCharacterId();
      UserEventManager.getInstance().setCurrentUserChatEvent(characterId);
    }
  }

  private void showSyncDialog() {
    // Skipped once the fragment's state is saved. The tag matches the dismiss call in
    // onMsgSyncStateChanged.
    if (!isStateSaved()) {
      MsgSyncDialog msgSyncDialog = new MsgSyncDialog();
      ChatDialogManager.getInstance()
          .showDialog(
              this,
              msgSyncDialog,
              0,
              false,
              MsgSyncDialog.class.getName(),
              null);
    }
  }

  private void showNewChatFetterDialog(String content, int validity) {
    VCLogUtil.i("showNewChatFetterDialog", content);
    ChatFetterDialog dialog = new ChatFetterDialog();
    dialog.setData(content, validity);
    ChatDialogManager.getInstance()
        .showDialog(
            this,
            dialog,
            0,
            false,
            ChatFetterDialog.class.getName(),
            null);

    // Also posts FetterBlitzChangedEvent for the current conversation id from
    // CharacterInfoManager.
    EventBus.getDefault()
        .post(
            new FetterBlitzChangedEvent(
                CharacterInfoManager.getInstance().getCurrentConversationId()));
  }

  @Override
  public void onResume() {
    super.onResume();
    // The bottom panel height is hidden on every resume.
    chatView.getBottomInputLayout().hideBottomHeight();
  }

  /**
   * Overridden as empty; this page handles IMLoginEvent in onLoginEvent instead.
   */
  @Override
  protected void updateDataWhenLogin() {}

  /**
   * Hides the keyboard first. A full login opens payment with the character and action type;
   * otherwise login opens with a source such as ChatDetail_9 from the props tap.
   */
  private void jumpToPay(int actionType, int sourceId) {
    KeyboardUtils.hideKeyboard(getActivity());
    if (UserInfoUtil.isLogin()) {
      RouteUtils.jumpPayment(getActivity(), characterId, actionType);
    } else {
      RouteUtils.jumpLogin(getActivity(), PAGESOURCE + "_" + sourceId);
    }
  }

  /**
   * All values are sent as strings: a power tap with 40 power sends action "1" and balance "40".
   * itemId is null before the first character load.
   */
  private void sendPayEvent(String scene, int action, long balance) {
    Map map = new HashMap<>();
    map.put("scene", PAGESOURCE);
    map.put("itemType", "role");
    map.put("action", "" + action);
    map.put("itemId", characterId);
    map.put("balance", "" + balance);
    EventTrackUtil.trackEventMap(scene, map);
  }

  protected void hideRNDialog(String tag) {
    // Dismisses only while the fragment is added, not detached, and before its state is saved;
    // otherwise the call does nothing.
    if (!isStateSaved() && isAdded() && !isDetached()) {
      ChatDialogManager.getInstance().dismissDialogWithTag(tag);
    }
  }
}
