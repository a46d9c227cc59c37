/*
 * Runs a one-to-one chat screen in minor mode for the account passed in the arguments. It reads
 * the background and an optional anchor message from the arguments, then binds a ChatP2PViewModel.
 * Its LiveData feeds the title bar, background, masks, typing indicator and message list.
 * Observers added with observeForever are kept in fields so onDestroyView can remove them, while
 * the typing and friend observers follow the view lifecycle. A character update of type Add sets
 * isReloadPage and reruns initViewModel and initData, which then skip the character fetch. A login
 * event from EventBus (registered in onCreate, unregistered in onDestroy) fetches the character
 * info again.
 */
package com.netease.yunxin.kit.chatkit.ui.minor_model;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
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
import com.netease.yunxin.kit.chatkit.ui.common.ChatUserCache;
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper;
import com.netease.yunxin.kit.chatkit.ui.minor_model.view.MinorMessageBottomLayout;
import com.netease.yunxin.kit.chatkit.ui.minor_model.view.MinorReportSheetDialog;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.page.viewmodel.ChatP2PViewModel;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitManager;
import com.netease.yunxin.kit.chatkit.ui.view.background.MediaDisplayView;
import com.netease.yunxin.kit.common.ui.utils.ToastX;
import com.netease.yunxin.kit.common.ui.viewmodel.FetchResult;
import com.netease.yunxin.kit.common.ui.viewmodel.LoadStatus;
import com.netease.yunxin.kit.corekit.im2.model.UserWithFriend;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMLoginEvent;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.utils.ColorAdjuster;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.StatusBarUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MinorChatP2PFragment extends MinorChatFragment {

  private static final String TAG = "MinorChatP2PFragment";
  /**
   * Message the list should be positioned on. It is filled from the arguments in initData(Bundle)
   * or from a new intent, and stays null when neither carries one.
   */
  public IMMessageInfo anchorMessage;
  private MediaDisplayView backgroundView;
  /**
   * Set only by loadCharacterInfo and used by the avatar click. It stays null until character info
   * has loaded.
   */
  private String characterId;

  /**
   * 私聊
   */
  protected Observer<V2NIMP2PMessageReadReceipt> p2pReceiptObserver;

  /**
   * Each observer is held in a field so the same instance passed to observeForever can be removed
   * again in onDestroyView.
   */
  private Observer<FetchResult<Pair<Integer, Long>>> userPowerChangeObserver;
  private Observer<FetchResult<CharacterInfo>> characterUpdateObserver;
  private Observer<FetchResult<Boolean>> clearMessageObserver;
  private Observer<FetchResult<String>> userPropsChangeObserver;
  private Observer<FetchResult<Boolean>> userPropsStateObserver;

  /**
   * Delay in milliseconds after the last typing=true event before the typing indicator is hidden.
   */
  private static final int TYPE_DELAY_TIME = 3000;
  /**
   * The no-argument Handler uses the looper of the thread that constructs the fragment.
   */
  private final Handler handler = new Handler();
  private final Runnable stopTypingRunnable = () -> chatView.setTypeState(false);

  public UserWithFriend friendInfo;
  /**
   * Set to true by onCharacterUpdate just before it reruns initViewModel, so the character is not
   * preloaded or fetched again. initViewModel resets it to false.
   */
  private boolean isReloadPage = false;

  @Override
  protected void initData(Bundle bundle) {
    ALog.d("ChatKit-UI", TAG, "initData");

    conversationType = V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P;

    // An empty account id finishes the activity and returns early, so the background, anchor,
    // AitManager and title are never set up.
    accountId = (String) bundle.getSerializable("vcUserChatId");
    String backgroundUrl = (String) bundle.getSerializable("vcCharacterBgUrl");
    if (TextUtils.isEmpty(accountId)) {
      requireActivity().finish();
      return;
    }
    backgroundView = viewBinding.background;
    if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
      loadBackgroundView(backgroundUrl);
    }
    StatusBarUtil.immersive(requireActivity());
    // The IMMessageInfo key is preferred. A raw V2NIMMessage under the second key is wrapped only
    // when the first key is absent.
    anchorMessage = (IMMessageInfo) bundle.getSerializable("chat_message_info");
    if (anchorMessage == null) {
      V2NIMMessage message =
          (V2NIMMessage) bundle.getSerializable("chat_message");
      if (message != null) {
        anchorMessage = new IMMessageInfo(message);
      }
    }

    // @-mentions are enabled only when AI users are on, the peer is not itself an AI user, and at
    // least one AI chat user exists. The list then shows AI users alone.
    if (IMKitConfigCenter.getEnableAIUser()
        && !AIUserManager.isAIUser(accountId)
        && !AIUserManager.getAIChatUserList().isEmpty()) {
      aitManager = new AitManager(getContext(), accountId);
      aitManager.setShowAll(false);
      aitManager.setShowAIUser(true);
      aitManager.setShowTeamMember(false);
      chatView.setAitManager(aitManager);
    }

    refreshView();
  }

  void setMaskColor(int color) {
    // The alpha byte is masked off before formatting, so 0xFF336699 is logged as "#336699".
    Log.i("FunChatP2PFragment", "setMaskColor" + String.format("#%06X", 0xFFFFFF & color));
    int start = ColorAdjuster.adjustBrightness(color);

    // The top gradient fades from the adjusted color to 0 (fully transparent), and the bottom one
    // runs the other way. The input area behind them gets the solid color.
    GradientDrawable topDrawable =
        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {start, 0});
    GradientDrawable bottomDrawable =
        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0, start});

    viewBinding.topMask.setBackground(topDrawable);
    chatView.getBottomInputLayout().setMaskDrawable(bottomDrawable);
    chatView.getBottomInputLayout().setBottomBgDrawable(new ColorDrawable(start));
  }

  @Override
  protected void initView() {
    super.initView();
    chatView
        .getTitleBar()
        .setOnBackIconClickListener(
            (view -> {
              // A selected back icon means multi-select mode is active, so back leaves that mode
              // instead of closing the screen.
              if (chatView.getTitleBar().getBackImageView().isSelected()) {
                chatView.showMultiSelect(false);
              } else {
                requireActivity().onBackPressed();
              }
            }))
        .setActionImg(R.drawable.icon_navbar_more_medium_normal)
        .setActionTvListener(
            v -> {
              // The recharge action only shows a toast saying recharging is not supported in minor
              // mode.
              ToastX.showShortToast("未成年人模式下不支持充值");
            })
        .setActionAvListener(v -> showReportDialog());

    chatView
        .getTitleBar()
        .getAvatarImageView()
        .setOnClickListener(
            v -> {
              if (UserInfoUtil.isLogin()) {
                // characterId is still null here if character info has not arrived yet.
                RouteUtils.jumpCharDetail(getActivity(), characterId);
              } else {
                RouteUtils.jumpLogin(getActivity());
              }
            });
    chatView.setMultiSelectListener(
        state -> {
          // During multi-selection the background switches to its default and both gradient masks
          // are hidden. They come back when selection ends.
          backgroundView.setDefaultBg(state);
          if (state) {
            chatView.getBottomInputLayout().showMaskDrawable(false);
            viewBinding.topMask.setVisibility(View.INVISIBLE);
          } else {
            chatView.getBottomInputLayout().showMaskDrawable(true);
            viewBinding.topMask.setVisibility(View.VISIBLE);
          }
        });
  }

  public void refreshView() {
    final String accountId = this.accountId;
    // Falls back to the raw account id until friend info is loaded. loadCharacterInfo also sets
    // the title, so whichever runs last wins.
    final String title = friendInfo != null ? friendInfo.getName() : accountId;

    chatView.getTitleBar().setTitle(title);
  }

  @Override
  protected void initViewModel() {
    ALog.d("ChatKit-UI", TAG, "initViewModelaccountId" + accountId);
    // ViewModelProvider(this) returns the same instance for this fragment on repeated calls, so a
    // reload reinitialises the existing view model.
    viewModel = new ViewModelProvider(this).get(ChatP2PViewModel.class);
    viewModel.init(accountId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
    if (chatConfig != null && chatConfig.chatListener != null) {
      chatConfig.chatListener.onConversationChange(accountId, conversationType);
    }
    if (chatConfig != null && chatConfig.messageProperties != null) {
      viewModel.setShowReadStatus(chatConfig.messageProperties.showP2pMessageStatus);
    }
    // On a reload the incoming update already carried the character data, so both the preload and
    // the fetch are skipped.
    if (!isReloadPage) {
      viewModel.preloadCharacterInfo(accountId);
    }

    if (!isReloadPage) {
      viewModel.getCharacterInfo(accountId, false);
    }
    viewModel.getUserPropsInfo(false, "0");
    isReloadPage = false;
  }

  @Override
  protected void initData() {
    Log.d("MinorChatP2PFragment", "initData");
    if (viewModel instanceof ChatP2PViewModel) {

      // Passes the anchor message to the initial load, or null when there is none.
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
    if (backgroundView != null) {
      backgroundView.release();
    }
    ((ChatP2PViewModel) viewModel).getMessageReceiptLiveData().removeObserver(p2pReceiptObserver);

    ((ChatP2PViewModel) viewModel)
        .getPowerChangeLiveData()
        .removeObserver(userPowerChangeObserver);
    ((ChatP2PViewModel) viewModel)
        .getPropsChangeLiveData()
        .removeObserver(userPropsChangeObserver);
    ((ChatP2PViewModel) viewModel).getPropsStateLiveData().removeObserver(userPropsStateObserver);
    ((ChatP2PViewModel) viewModel)
        .getCharacterLiveData()
        .removeObserver(characterUpdateObserver);
    ((ChatP2PViewModel) viewModel)
        .getClearMessageLiveData()
        .removeObserver(clearMessageObserver);
    // Clears the last message held by MessageHelper when the view goes away.
    MessageHelper.setLastMessage(null);
  }

  @Override
  protected void initDataObserver() {
    super.initDataObserver();
    ALog.d("ChatKit-UI", TAG, "initDataObserver");
    // The receipt timestamp is handed to the list, which marks messages up to that time as read by
    // the peer.
    p2pReceiptObserver =
        p2pMessageReadReceipt ->
            chatView
                .getMessageListView()
                .setP2PReceipt(p2pMessageReadReceipt.getTimestamp());
    ((ChatP2PViewModel) viewModel).getMessageReceiptLiveData().observeForever(p2pReceiptObserver);
    userPowerChangeObserver = this::onUpdatePower;
    viewModel.getPowerChangeLiveData().observeForever(userPowerChangeObserver);
    userPropsChangeObserver = this::onUpdateProps;
    viewModel.getPropsChangeLiveData().observeForever(userPropsChangeObserver);
    userPropsStateObserver = this::onPropsState;
    viewModel.getPropsStateLiveData().observeForever(userPropsStateObserver);
    characterUpdateObserver = this::onCharacterUpdate;
    viewModel.getCharacterLiveData().observeForever(characterUpdateObserver);
    clearMessageObserver = this::onMessageClear;
    viewModel.getClearMessageLiveData().observeForever(clearMessageObserver);
    ((ChatP2PViewModel) viewModel)
        .getTypeStateLiveData()
        .observe(
            getViewLifecycleOwner(),
            typing -> {
              // Each typing=true event cancels the pending hide and schedules a new one, so the
              // indicator stays on while events keep arriving within 3000 ms. A typing=false event
              // hides it at once.
              handler.removeCallbacks(stopTypingRunnable);
              chatView.setTypeState(typing);
              if (typing) {
                handler.postDelayed(stopTypingRunnable, TYPE_DELAY_TIME);
              }
            });
    ((ChatP2PViewModel) viewModel)
        .getFriendInfoLiveData()
        .observe(
            getViewLifecycleOwner(),
            userWithFriendFetchResult -> {
              // Only a successful load replaces friendInfo. Other statuses leave the previous name
              // on the title.
              if (userWithFriendFetchResult.getLoadStatus() == LoadStatus.Success) {
                friendInfo = userWithFriendFetchResult.getData();
                refreshView();
              }
            });
  }

  @Override
  public void onNewIntent(Intent intent) {
    ALog.d("ChatKit-UI", TAG, "onNewIntent");
    // Uses the same two-key lookup as initData(Bundle), now read from the new intent.
    anchorMessage =
        (IMMessageInfo) intent.getSerializableExtra("chat_message_info");
    if (anchorMessage == null) {
      V2NIMMessage message =
          (V2NIMMessage) intent.getSerializableExtra("chat_message");
      if (message != null) {
        anchorMessage = new IMMessageInfo(message);
      }
    }

    ChatMessageBean messageBean = null;
    if (anchorMessage != null) {
      messageBean = new ChatMessageBean(anchorMessage);
    }
    // If the anchor is already in the list, it scrolls there. Otherwise it clears the list, shows
    // the anchor alone and loads messages relative to it.
    if (anchorMessage != null) {
      int position =
          chatView
              .getMessageListView()
              .searchMessagePosition(anchorMessage.getMessage().getMessageClientId());
      if (position >= 0) {
        chatView
            .getMessageListView()
            .getViewTreeObserver()
            .addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                  @Override
                  public void onGlobalLayout() {
                    // The listener removes itself first so it runs only once. The scroll is posted
                    // again after the next layout, so it still lands on the anchor even if the
                    // list relayouts after the immediate scroll below.
                    chatView
                        .getMessageListView()
                        .getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                    final int finalPosition = position;
                    chatView.getRootView().post(() -> chatView.getMessageListView().scrollToPosition(finalPosition));
                  }
                });
        chatView.getMessageListView().scrollToPosition(position);
      } else {
        // The anchor was not found (position below 0), so the list is rebuilt around it instead.
        chatView.clearMessageList();
        chatView.appendMessage(messageBean);
        viewModel.getMessageList(anchorMessage.getMessage(), false);
      }
    }
  }

  /**
   * Left empty here; login is handled by onLoginEvent, which refetches character info.
   */
  @Override
  protected void updateDataWhenLogin() {
  }

  protected void onUpdatePower(FetchResult<Pair<Integer, Long>> data) {
    if (data.getType() == FetchResult.FetchType.Update) {
      // Only Update results are shown, and only the second (Long) value of the pair is used as the
      // action count.
      chatView.getTitleBar().setActionNum(data.getData().second);
    }
  }

  protected void onUpdateProps(FetchResult<String> data) {
    if (data.getType() == FetchResult.FetchType.Update) {
      chatView.getTitleBar().setPropsNum(data.getData());
    }
  }

  protected void onPropsState(FetchResult<Boolean> data) {
    if (data.getType() == FetchResult.FetchType.Update) {
      // The Boolean turns multi-select mode on or off, and the bottom selection view is then
      // refreshed to match.
      chatView.showMultiSelect(data.getData());
      chatView.updateBottomSelectView();
    }
  }

  protected void onCharacterUpdate(FetchResult<CharacterInfo> data) {
    // Add is treated as a character change that needs a full reload. Init picks the character
    // background image, while any other type uses the chat background. For example, Init loads
    // getCharacterBackImg without a reload, and Add loads getChatBg and then reruns initViewModel
    // and initData.
    boolean isUpdate = data.getType() == FetchResult.FetchType.Add;
    loadCharacterInfo(data.getData(), data.getType() == FetchResult.FetchType.Init);
    if (isUpdate) {
      isReloadPage = isUpdate;
      initViewModel();
      initData();
    }
  }

  protected void onMessageClear(FetchResult<Boolean> data) {
    // Only a true value clears the displayed list.
    if (data.getData()) {
      chatView.clearMessageList();
    }
  }

  public MinorMessageBottomLayout getMessageBottomLayout() {
    return viewBinding.chatView.getBottomInputLayout();
  }

  @Override
  public String getConversationName() {
    // The friend's name is preferred; otherwise the base conversation name is returned.
    if (friendInfo != null) {
      return friendInfo.getName();
    }
    return super.getConversationName();
  }

  @Override
  public void updateCurrentUserInfo() {
    // Looks in the friend cache first, then falls back to the P2P user cache wrapped as a
    // non-friend. If both miss, the earlier friendInfo is kept.
    UserWithFriend friendInfo = FriendUserCache.getFriendByAccount(accountId);
    if (friendInfo != null) {
      this.friendInfo = friendInfo;
    } else {
      V2NIMUser user =
          ChatUserCache.getInstance()
              .getUserInfo(accountId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
      if (user != null) {
        UserWithFriend userWithFriend = new UserWithFriend(user.getAccountId(), null);
        userWithFriend.setUserInfo(user);
        this.friendInfo = userWithFriend;
      }
    }
    refreshView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registered before super.onCreate so login events are received for the fragment's whole life.
    // This pairs with the unregister in onDestroy.
    EventBus.getDefault().register(this);
    super.onCreate(savedInstanceState);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginEvent(IMLoginEvent eventCenter) {
    // Passes true to fetch character info again after an IM login.
    viewModel.getCharacterInfo(accountId, true);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // The bottom input layout is torn down here, after the view, together with the EventBus
    // unregistration.
    chatView.getBottomInputLayout().onDestroyView();
  }

  void loadBackgroundView(String url) {
    // Once the media is loaded, the RGB of the palette's dominant swatch becomes the mask color
    // through setMaskColor.
    backgroundView.setMediaUrl(url, false, palette -> setMaskColor(palette.getDominantSwatch().getRgb()));
  }

  void loadCharacterInfo(CharacterInfo data, boolean isDefaultCharacter) {
    // Stores the data in the shared CharacterInfoManager before the UI is updated from it.
    CharacterInfoManager.getInstance().updateCharacterInfo(data);
    if (isDefaultCharacter) {
      loadBackgroundView(data.getCharacterBackImg());
    } else {
      loadBackgroundView(data.getChatBg());
    }
    // getContext() is null once the fragment is detached. The avatar load is skipped then, and
    // Glide is given the application context rather than the fragment.
    if (getContext() != null) {
      Glide.with(getContext().getApplicationContext())
          .load(data.getCharacterHeadImg())
          .into(chatView.getTitleBar().getAvatarImageView());
    }
    chatView.getTitleBar().setTitle(data.getCharacterName());
    // Shows the character's asset amount in the title bar's action count, the same slot
    // onUpdatePower fills.
    chatView.getTitleBar().setActionNum(data.getAssetAmount());
    chatView.getBottomInputLayout().setConfigProps();
    // Puts the character's base info into the message list header, with the shared item click
    // listener.
    chatView
        .getMessageListView()
        .getMessageAdapter()
        .updateHeaderText(data.getCharacterBaseInfo(), itemClickListener);

    // A null id leaves the previously loaded characterId in place.
    if (data.getCharacterId() != null) {
      characterId = data.getCharacterId();
    }
  }

  private void showReportDialog() {
    // Opens the report sheet from the title bar's action button.
    new MinorReportSheetDialog(getContext())
        .show();
  }
}
