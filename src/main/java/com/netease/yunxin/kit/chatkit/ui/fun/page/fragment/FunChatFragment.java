package com.netease.yunxin.kit.chatkit.ui.fun.page.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.chatkit.ui.ChatUIConfig;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatFragmentBinding;
import com.netease.yunxin.kit.chatkit.ui.fun.view.FunChatView;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.FunChatViewHolderFactory;
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageItemClickListener;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.page.viewmodel.ChatP2PViewModel;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.CustomMessageTypeUtils;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitManager;
import com.netease.yunxin.kit.chatkit.ui.view.message.ChatMessageAdapter;
import com.netease.yunxin.kit.chatkit.ui.view.popmenu.SharePopMenu;
import com.netease.yunxin.kit.common.ui.constants.CustomChatMessageType;
import com.netease.yunxin.kit.common.ui.viewmodel.FetchResult;
import com.netease.yunxin.kit.common.ui.viewmodel.LoadStatus;
import com.selritia.virtualcharacter.vchar_common.ChatDialogManager;
import com.selritia.virtualcharacter.vchar_common.RNDialogFragment;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.event_track.ChatEventTracker;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the P2P chat page: it inflates fun_chat_fragment, runs the page's steps in order
 * (initData(bundle), initView, initViewModel, initDataObserver, initData), shows the messages the
 * view model posts through the rows of FunChatViewHolderFactory, sends what the input bar takes,
 * answers the rows' taps and hosts the RN dialogs of the chat.
 */
public abstract class FunChatFragment extends Fragment {
  private static final String TAG = "FunChatFragment";
  /** Seconds the heartbeat guide lights up the input bar's heartbeat entry. */
  private static final int BEAT_GUIDE_SECONDS = 3;

  protected FunChatFragmentBinding viewBinding;
  protected FunChatView chatView;
  protected ChatP2PViewModel viewModel;
  protected String accountId;
  protected V2NIMConversationType conversationType;
  /** Set by an app that configures the chat kit; this app sets none. */
  protected ChatUIConfig chatConfig;
  protected AitManager aitManager;
  protected SharePopMenu sharePopMenu;

  private final Handler countDownHandler = new Handler(Looper.getMainLooper());

  protected IMessageItemClickListener itemClickListener =
      new IMessageItemClickListener() {
        @Override
        public void onMessageClick(View view, int position, ChatMessageBean message) {
          IMMessageInfo info = message.getMessageData();
          switch (CustomMessageTypeUtils.getCommonMessageType(info.getMessage())) {
            case CustomChatMessageType.NOTICE_DIARY:
            case CustomChatMessageType.NOTICE_MORE_INFO:
            case CustomChatMessageType.CHARACTER_TOUCH_POUNDING_HEARTBEAT:
              jumpToDiary();
              break;
            case CustomChatMessageType.NOTICE_SECRET:
              RouteUtils.jumpCommonUrl(withCharacter(ConfigUtil.getSecretUrl()));
              break;
            case CustomChatMessageType.NOTICE_IMPRESSION:
              jumpToFetter();
              break;
            case CustomChatMessageType.NOTICE_GIFT:
              viewModel.openGift(info);
              break;
            case CustomChatMessageType.NOTICE_TEXT_VIEW_TYPE:
              RouteUtils.jumpCharDetail(
                  getActivity(), CharacterInfoManager.getInstance().getCurrentCharacterId());
              break;
            default:
              // a text: its voice plays
              chatView
                  .getMessageListView()
                  .getMessageAdapter()
                  .notifyItemChanged(position, "refreshAudioAnim");
              break;
          }
        }

        @Override
        public void onMessageSelect(View view, int position, ChatMessageBean message) {
          chatView.updateBottomSelectView();
        }

        @Override
        public void onHeaderClick(int position) {
          RouteUtils.jumpCharDetail(
              getActivity(), CharacterInfoManager.getInstance().getCurrentCharacterId());
        }

        @Override
        public void onEventClick(
            ChatMessageBean message, Map<String, Object> extend, Map<String, String> track) {
          viewModel.selectEventAction(extend);
          ChatEventTracker.trackUserBehaviorEvent("chatdetail_event_option_click", track);
        }

        @Override
        public void onEventClose(
            ChatMessageBean message, Map<String, Object> extend, Map<String, String> track) {
          viewModel.closeEvent(extend);
          ChatEventTracker.trackUserBehaviorEvent("chatdetail_event_option_click", track);
        }

        @Override
        public void onEventActivityLinkClicked(ChatMessageBean message, Map<String, String> track) {
          ChatEventTracker.trackUserBehaviorEvent("chatdetail_event_activity_click", track);
        }

        @Override
        public void onActionClick(
            ChatMessageBean message, int actionType, String action, boolean fromMulti) {
          if (!TextUtils.isEmpty(action)) {
            RouteUtils.jumpCommonUrl(action);
          } else if (actionType == -1) {
            // the heartbeat guide points at the input bar's heartbeat entry
            chatView.getBottomInputLayout().showBeatEffect(BEAT_GUIDE_SECONDS);
          }
        }
      };

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    viewBinding = FunChatFragmentBinding.inflate(inflater, container, false);
    chatView = viewBinding.chatView;
    return viewBinding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initData(getArguments() == null ? new Bundle() : getArguments());
    // without a peer the page has finished its activity
    if (TextUtils.isEmpty(accountId)) {
      return;
    }
    initView();
    initViewModel();
    initDataObserver();
    initData();
  }

  /** Reads the page's arguments (the intent's extras). */
  protected abstract void initData(@NonNull Bundle bundle);

  /** Makes the view model and starts it for the peer. */
  protected abstract void initViewModel();

  /** Loads the first messages. */
  protected abstract void initData();

  protected void initView() {
    ChatMessageAdapter adapter = chatView.getMessageListView().getMessageAdapter();
    adapter.setViewHolderFactory(new FunChatViewHolderFactory());
    adapter.setItemClickListener(itemClickListener);
  }

  protected void initDataObserver() {
    chatView.getBottomInputLayout().setSendListener(viewModel::sendTextMessage);
    viewModel.getMessageLiveData().observe(getViewLifecycleOwner(), this::onMessages);
    observeMessageChanges(
        viewModel, getViewLifecycleOwner(), chatView.getMessageListView().getMessageAdapter());
    viewModel.getTypeStateLiveData().observe(getViewLifecycleOwner(), chatView::setTypeState);
    viewModel
        .getFriendInfoLiveData()
        .observe(
            getViewLifecycleOwner(),
            result -> {
              if (result.getLoadStatus() == LoadStatus.Success) {
                updateCurrentUserInfo();
              }
            });
  }

  /**
   * Deleted messages leave the list; an updated one replaces its listed row. The minor-mode chat
   * (MinorChatFragment) shares this.
   */
  public static void observeMessageChanges(
      ChatP2PViewModel viewModel, LifecycleOwner owner, ChatMessageAdapter adapter) {
    viewModel
        .getDeleteMessageLiveData()
        .observe(
            owner,
            result -> {
              for (ChatMessageBean message : result.getData()) {
                adapter.removeMessage(message.getMessageData().getMessage().getMessageClientId());
              }
            });
    viewModel
        .getUpdateMessageLiveData()
        .observe(
            owner,
            result -> {
              ChatMessageBean message = result.getData();
              if (adapter.indexOf(message.getMessageData().getMessage().getMessageClientId()) >= 0) {
                adapter.appendMessage(message);
              }
            });
  }

  /** Init replaces the list, Add puts the messages in by their time. */
  private void onMessages(FetchResult<List<ChatMessageBean>> result) {
    if (result.getType() == FetchResult.FetchType.Init) {
      chatView.clearMessageList();
    }
    if (result.getLoadStatus() != LoadStatus.Success) {
      VCLogUtil.e(TAG, "messages of " + accountId + " not loaded");
      return;
    }
    for (ChatMessageBean message : result.getData()) {
      chatView.appendMessage(message);
    }
  }

  /** Called with the chat's intent when its activity is opened again. */
  public void onNewIntent(Intent intent) {}

  /** Refreshes what the page shows after the user logged in. */
  protected void updateDataWhenLogin() {}

  /** The peer's name or, without one, the account. */
  public String getConversationName() {
    return accountId;
  }

  /** The peer's user data changed. */
  public void updateCurrentUserInfo() {}

  /** Opens an RN dialog (route dialogName) over the chat; tag names it for dismissDialogWithTag. */
  protected void openRnDialog(String tag, String dialogName, JSONObject params, IMMessageInfo msg) {
    RNDialogFragment dialog = new RNDialogFragment();
    Bundle args = new Bundle();
    args.putString("route", dialogName);
    args.putString("params", EnvUtil.getRNUrlParams(params));
    dialog.setArguments(args);
    ChatDialogManager.getInstance().showDialog(this, dialog, 0, false, tag, msg);
  }

  /** The chat's settings; closing them makes the page upload the conversation. */
  protected void showSetFragment() {
    openRnDialog("chatModalSettings", "chatModalSettings", viewModel.buildShareParams(), null);
  }

  protected void jumpToDiary() {
    RouteUtils.jumpCommonUrl(withCharacter(ConfigUtil.getDiaryUrl()));
  }

  protected void jumpToFetter() {
    RouteUtils.jumpCommonUrl(withCharacter(RouteUtils.createSimpleRNUrlNeedLogin("fetterBook")));
  }

  protected void jumpToDating() {
    RouteUtils.jumpCommonUrl(withCharacter(RouteUtils.createSimpleRNUrlNeedLogin("dating")));
  }

  private static String withCharacter(String url) {
    CharacterInfoManager manager = CharacterInfoManager.getInstance();
    return Uri.parse(url)
        .buildUpon()
        .appendQueryParameter("vcCharacterId", manager.getCurrentCharacterId())
        .appendQueryParameter("vcConversationId", manager.getCurrentConversationId())
        .build()
        .toString();
  }

  /**
   * The bond's critical-hit time left: the buffer mark shows until it runs out, then the
   * character (and its bond) is fetched again.
   */
  protected void startCountDown(long millis) {
    View buffer = chatView.getBinding().rlFettersBuffer;
    buffer.setVisibility(View.VISIBLE);
    countDownHandler.removeCallbacksAndMessages(null);
    countDownHandler.postDelayed(
        () -> {
          buffer.setVisibility(View.GONE);
          viewModel.getCharacterInfo(accountId, false);
        },
        millis);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    countDownHandler.removeCallbacksAndMessages(null);
    ChatDialogManager.getInstance().release();
  }
}
