package com.netease.yunxin.kit.chatkit.ui.minor_model;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.yunxin.kit.chatkit.ui.ChatUIConfig;
import com.netease.yunxin.kit.chatkit.ui.databinding.MinorChatFragmentBinding;
import com.netease.yunxin.kit.chatkit.ui.fun.page.fragment.FunChatFragment;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.FunChatViewHolderFactory;
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageItemClickListener;
import com.netease.yunxin.kit.chatkit.ui.minor_model.view.MinorChatView;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.page.viewmodel.ChatP2PViewModel;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitManager;
import com.netease.yunxin.kit.chatkit.ui.view.message.ChatMessageAdapter;
import com.netease.yunxin.kit.common.ui.viewmodel.FetchResult;
import com.netease.yunxin.kit.common.ui.viewmodel.LoadStatus;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;

import java.util.List;
import java.util.Map;

/**
 * Base of the minor-mode P2P chat page, a reduced FunChatFragment: it inflates
 * minor_chat_fragment, runs the page's steps in order (initData(bundle), initView, initViewModel,
 * initDataObserver, initData), shows the messages the view model posts and sends what the input
 * bar takes.
 */
public abstract class MinorChatFragment extends Fragment {

  protected MinorChatFragmentBinding viewBinding;
  protected MinorChatView chatView;
  protected ChatP2PViewModel viewModel;
  protected String accountId;
  protected V2NIMConversationType conversationType;
  /** Set by an app that configures the chat kit; this app sets none. */
  protected ChatUIConfig chatConfig;
  protected AitManager aitManager;

  protected IMessageItemClickListener itemClickListener =
      new IMessageItemClickListener() {
        @Override
        public void onMessageClick(View view, int position, ChatMessageBean message) {
          // a text's voice plays; other rows keep their taps to themselves in minor mode
          chatView
              .getMessageListView()
              .getMessageAdapter()
              .notifyItemChanged(position, "refreshAudioAnim");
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
        }

        @Override
        public void onEventClose(
            ChatMessageBean message, Map<String, Object> extend, Map<String, String> track) {
          viewModel.closeEvent(extend);
        }

        @Override
        public void onActionClick(
            ChatMessageBean message, int actionType, String action, boolean fromMulti) {
          if (!TextUtils.isEmpty(action)) {
            RouteUtils.jumpCommonUrl(action);
          }
        }
      };

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    viewBinding = MinorChatFragmentBinding.inflate(inflater, container, false);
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
  protected abstract void initData(Bundle bundle);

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
    FunChatFragment.observeMessageChanges(
        viewModel, getViewLifecycleOwner(), chatView.getMessageListView().getMessageAdapter());
  }

  /** Init replaces the list, Add puts the messages in by their time. */
  private void onMessages(FetchResult<List<ChatMessageBean>> result) {
    if (result.getType() == FetchResult.FetchType.Init) {
      chatView.clearMessageList();
    }
    if (result.getLoadStatus() != LoadStatus.Success) {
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
}
