/*
 * Binds the views of the fun_chat_view layout to typed, final fields so callers can reach them
 * without calling findViewById themselves. Both inflate overloads inflate that layout and hand the
 * resulting root to bind. bind looks up each required child by its resource id in a fixed sequence
 * and stops at the first one that is absent, throwing an exception that names that id. Only when
 * every lookup succeeds does it call the private constructor, so a finished binding never holds a
 * null view. The object keeps no other state; it only holds references to views that already exist
 * in the inflated hierarchy.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.fun.view.BackTitleBar;
import com.netease.yunxin.kit.chatkit.ui.fun.view.MessageBottomLayout;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.EdgeTransparentView;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.view.CircularProgressBar;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.view.VCEventProgressView;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.view.VCLevelUpView;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.view.VCNewUserTaskView;
import com.netease.yunxin.kit.chatkit.ui.view.ai.AiTranslateView;
import com.netease.yunxin.kit.chatkit.ui.view.message.ChatMessageListView;
import com.netease.yunxin.kit.common.ui.widgets.RoundFrameLayout;

/**
 * Implements ViewBinding, so getRoot is the contract other code uses to place the whole layout.
 * The constructor is private, so bind is the only way to obtain an instance. The fields are final
 * and public and never change after construction, which makes a binding read-only.
 */
public final class FunChatViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is typed FrameLayout because bind casts the view
   * it is given to that type before passing it in.
   */
  @NonNull private final FrameLayout rootView;

  /**
   * Every public field below is assigned once in the constructor with a view that bind has already
   * checked for null, so callers may use these fields without their own null checks. Each field
   * name is the camel-case form of its layout id.
   */
  @NonNull public final FrameLayout bodyBottomLayout;

  @NonNull public final RelativeLayout bodyLayout;

  @NonNull public final FrameLayout bodyTopLayout;

  @NonNull public final FrameLayout bottomLayout;

  @NonNull public final AiTranslateView chatAITranslateView;

  @NonNull public final MessageBottomLayout chatBottomInputLayout;

  @NonNull public final RelativeLayout chatMsgMultiSelectLayout;

  @NonNull public final EditText chatRichContentEt;

  @NonNull public final FrameLayout chatRichLayout;

  @NonNull public final ImageView chatRichSend;

  @NonNull public final FrameLayout chatRichSendLayout;

  @NonNull public final ImageView chatRichSwitch;

  @NonNull public final FrameLayout chatRichSwitchLayout;

  @NonNull public final EditText chatRichTitleEt;

  @NonNull public final LinearLayout chatTopContainer;

  /**
   * Bound from the layout id et_view, not from an id spelled etView. Renaming et_view in the
   * layout means changing both this field and its lookup in bind.
   */
  @NonNull public final EdgeTransparentView etView;

  @NonNull public final FrameLayout flDatingIcon;

  @NonNull public final FrameLayout flDiaryIcon;

  @NonNull public final FrameLayout flFetterIcon;

  /**
   * Declared as RoundFrameLayout, so the view with id fl_next in the layout must be that class or
   * a subclass of it, or bind fails when it assigns the lookup result.
   */
  @NonNull public final RoundFrameLayout flNext;

  @NonNull public final FrameLayout flShare;

  @NonNull public final TextView inputTip;

  @NonNull public final ImageView ivUnlock;

  @NonNull public final LottieAnimationView lavFetterUp;

  @NonNull public final LinearLayout llBottomSelect;

  @NonNull public final LinearLayout llFetterBiz;

  @NonNull public final LinearLayout llForget;

  /**
   * Bound from ll_forget_container as a RelativeLayout. The declared type decides the cast in
   * bind; the ll prefix of the id does not.
   */
  @NonNull public final RelativeLayout llForgetContainer;

  @NonNull public final LinearLayout llSelected;

  @NonNull public final LinearLayout llSelectedNum;

  @NonNull public final LinearLayout llShareContainer;

  /**
   * Its id llTaskContainer is camel case in the layout itself, unlike the neighbouring ll_ ids, so
   * the field and the id are spelled the same.
   */
  @NonNull public final LinearLayout llTaskContainer;

  @NonNull public final LinearLayout llUnlockDiary;

  @NonNull public final LottieAnimationView lottieAuto;

  @NonNull public final LottieAnimationView lottieFull;

  @NonNull public final ChatMessageListView messageView;

  @NonNull public final TextView notificationTextView;

  @NonNull public final LottieAnimationView progressFullLottie;

  @NonNull public final LottieAnimationView progressLottie;

  @NonNull public final RelativeLayout progressbarFetter;

  @NonNull public final RelativeLayout rlFetterDiary;

  @NonNull public final RelativeLayout rlFetters;

  /**
   * Bound from rl_fetters_buffer as a RoundFrameLayout, not a RelativeLayout. A layout change that
   * swaps the view class must be matched here and in bind.
   */
  @NonNull public final RoundFrameLayout rlFettersBuffer;

  @NonNull public final CircularProgressBar rpFetter;

  @NonNull public final BackTitleBar titleBar;

  @NonNull public final FrameLayout titleLayout;

  @NonNull public final TextView tvAllForget;

  @NonNull public final TextView tvDeleteTips;

  @NonNull public final TextView tvForgetNum;

  @NonNull public final TextView tvLevel;

  @NonNull public final TextView tvLevelPoint;

  @NonNull public final TextView tvLevelS;

  @NonNull public final TextView tvNextLevel;

  @NonNull public final TextView tvSelectedNum;

  @NonNull public final TextView tvShareSelectedNum;

  @NonNull public final RoundFrameLayout vUnreadDiary;

  @NonNull public final VCEventProgressView vcEventProgress;

  @NonNull public final VCLevelUpView vcLevelUp;

  @NonNull public final VCNewUserTaskView vcNewUserTask;

  /**
   * Private and only called from bind after all lookups succeed, so no argument is ever null. Many
   * parameters share a type, such as the FrameLayouts and TextViews, so swapping two of them in
   * the call would still compile but would bind the wrong views. Keep the argument order in bind
   * aligned with this list.
   */
  private FunChatViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bodyBottomLayout, @NonNull RelativeLayout bodyLayout,
      @NonNull FrameLayout bodyTopLayout, @NonNull FrameLayout bottomLayout,
      @NonNull AiTranslateView chatAITranslateView,
      @NonNull MessageBottomLayout chatBottomInputLayout,
      @NonNull RelativeLayout chatMsgMultiSelectLayout, @NonNull EditText chatRichContentEt,
      @NonNull FrameLayout chatRichLayout, @NonNull ImageView chatRichSend,
      @NonNull FrameLayout chatRichSendLayout, @NonNull ImageView chatRichSwitch,
      @NonNull FrameLayout chatRichSwitchLayout, @NonNull EditText chatRichTitleEt,
      @NonNull LinearLayout chatTopContainer, @NonNull EdgeTransparentView etView,
      @NonNull FrameLayout flDatingIcon, @NonNull FrameLayout flDiaryIcon,
      @NonNull FrameLayout flFetterIcon, @NonNull RoundFrameLayout flNext,
      @NonNull FrameLayout flShare, @NonNull TextView inputTip, @NonNull ImageView ivUnlock,
      @NonNull LottieAnimationView lavFetterUp, @NonNull LinearLayout llBottomSelect,
      @NonNull LinearLayout llFetterBiz, @NonNull LinearLayout llForget,
      @NonNull RelativeLayout llForgetContainer, @NonNull LinearLayout llSelected,
      @NonNull LinearLayout llSelectedNum, @NonNull LinearLayout llShareContainer,
      @NonNull LinearLayout llTaskContainer, @NonNull LinearLayout llUnlockDiary,
      @NonNull LottieAnimationView lottieAuto, @NonNull LottieAnimationView lottieFull,
      @NonNull ChatMessageListView messageView, @NonNull TextView notificationTextView,
      @NonNull LottieAnimationView progressFullLottie,
      @NonNull LottieAnimationView progressLottie, @NonNull RelativeLayout progressbarFetter,
      @NonNull RelativeLayout rlFetterDiary, @NonNull RelativeLayout rlFetters,
      @NonNull RoundFrameLayout rlFettersBuffer, @NonNull CircularProgressBar rpFetter,
      @NonNull BackTitleBar titleBar, @NonNull FrameLayout titleLayout,
      @NonNull TextView tvAllForget, @NonNull TextView tvDeleteTips,
      @NonNull TextView tvForgetNum, @NonNull TextView tvLevel, @NonNull TextView tvLevelPoint,
      @NonNull TextView tvLevelS, @NonNull TextView tvNextLevel, @NonNull TextView tvSelectedNum,
      @NonNull TextView tvShareSelectedNum, @NonNull RoundFrameLayout vUnreadDiary,
      @NonNull VCEventProgressView vcEventProgress, @NonNull VCLevelUpView vcLevelUp,
      @NonNull VCNewUserTaskView vcNewUserTask) {
    // Each parameter is stored in the field of the same name. No view is created, measured or
    // changed here, so building a binding has no visible effect on the UI.
    this.rootView = rootView;
    this.bodyBottomLayout = bodyBottomLayout;
    this.bodyLayout = bodyLayout;
    this.bodyTopLayout = bodyTopLayout;
    this.bottomLayout = bottomLayout;
    this.chatAITranslateView = chatAITranslateView;
    this.chatBottomInputLayout = chatBottomInputLayout;
    this.chatMsgMultiSelectLayout = chatMsgMultiSelectLayout;
    this.chatRichContentEt = chatRichContentEt;
    this.chatRichLayout = chatRichLayout;
    this.chatRichSend = chatRichSend;
    this.chatRichSendLayout = chatRichSendLayout;
    this.chatRichSwitch = chatRichSwitch;
    this.chatRichSwitchLayout = chatRichSwitchLayout;
    this.chatRichTitleEt = chatRichTitleEt;
    this.chatTopContainer = chatTopContainer;
    this.etView = etView;
    this.flDatingIcon = flDatingIcon;
    this.flDiaryIcon = flDiaryIcon;
    this.flFetterIcon = flFetterIcon;
    this.flNext = flNext;
    this.flShare = flShare;
    this.inputTip = inputTip;
    this.ivUnlock = ivUnlock;
    this.lavFetterUp = lavFetterUp;
    this.llBottomSelect = llBottomSelect;
    this.llFetterBiz = llFetterBiz;
    this.llForget = llForget;
    this.llForgetContainer = llForgetContainer;
    this.llSelected = llSelected;
    this.llSelectedNum = llSelectedNum;
    this.llShareContainer = llShareContainer;
    this.llTaskContainer = llTaskContainer;
    this.llUnlockDiary = llUnlockDiary;
    this.lottieAuto = lottieAuto;
    this.lottieFull = lottieFull;
    this.messageView = messageView;
    this.notificationTextView = notificationTextView;
    this.progressFullLottie = progressFullLottie;
    this.progressLottie = progressLottie;
    this.progressbarFetter = progressbarFetter;
    this.rlFetterDiary = rlFetterDiary;
    this.rlFetters = rlFetters;
    this.rlFettersBuffer = rlFettersBuffer;
    this.rpFetter = rpFetter;
    this.titleBar = titleBar;
    this.titleLayout = titleLayout;
    this.tvAllForget = tvAllForget;
    this.tvDeleteTips = tvDeleteTips;
    this.tvForgetNum = tvForgetNum;
    this.tvLevel = tvLevel;
    this.tvLevelPoint = tvLevelPoint;
    this.tvLevelS = tvLevelS;
    this.tvNextLevel = tvNextLevel;
    this.tvSelectedNum = tvSelectedNum;
    this.tvShareSelectedNum = tvShareSelectedNum;
    this.vUnreadDiary = vUnreadDiary;
    this.vcEventProgress = vcEventProgress;
    this.vcLevelUp = vcLevelUp;
    this.vcNewUserTask = vcNewUserTask;
  }

  /**
   * Returns the same root on every call: the view given to bind, or the view that inflate
   * produced.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Callers add this view to a window or container. The child fields stay valid views of this
    // same hierarchy.
    return rootView;
  }

  /**
   * Passes no parent and no attachment. The inflated root therefore gets no layout params from a
   * parent, and the caller must add it to a container itself.
   */
  @NonNull
  public static FunChatViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it
   * directly.
   */
  @NonNull
  public static FunChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can create layout params that match it, but always passes
    // false for attachment. Attaching here would make inflate return the parent rather than the
    // layout root, and bind would then be handed the wrong view.
    View root = inflater.inflate(R.layout.fun_chat_view, parent, false);
    // The attachment is done by hand after inflation so the layout params built from parent still
    // apply and the root can still be passed on to bind.
    if (attachToParent) {
      // Adds the root as the last child of parent. This happens before bind runs, so if bind then
      // throws, the root stays attached.
      parent.addView(root);
    }
    // Can throw a NullPointerException that names the id when the inflated layout lacks a required
    // view.
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout that contains every required id below it, whether from inflate
   * or from a layout inflated elsewhere. Each lookup goes through ViewBindings.findChildViewById,
   * a generic method. Its result is cast to the local variable's declared type, so a view of
   * another class under a matching id throws ClassCastException on that line rather than returning
   * null.
   */
  @NonNull
  public static FunChatViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id kept for the error message.
    @SuppressWarnings("ConstantConditions")
    int id;
    // The labeled block can only be left in two ways: by a break when a view is missing, or by the
    // return at its end. Code after the block therefore runs only on the failure path, with id
    // holding the id that failed.
    missingId: {
      // The first lookup. id is reassigned before every lookup so that, at a break, it still
      // refers to the view that was just found missing.
      id = R.id.bodyBottomLayout;
      FrameLayout bodyBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyBottomLayout == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      RelativeLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.bodyTopLayout;
      FrameLayout bodyTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyTopLayout == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.chatAITranslateView;
      AiTranslateView chatAITranslateView = ViewBindings.findChildViewById(rootView, id);
      if (chatAITranslateView == null) {
        break missingId;
      }

      id = R.id.chatBottomInputLayout;
      // The declared type MessageBottomLayout drives the cast. If the layout held a plain view
      // under chatBottomInputLayout, this line would throw instead of breaking out.
      MessageBottomLayout chatBottomInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatBottomInputLayout == null) {
        break missingId;
      }

      id = R.id.chatMsgMultiSelectLayout;
      RelativeLayout chatMsgMultiSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatMsgMultiSelectLayout == null) {
        break missingId;
      }

      id = R.id.chatRichContentEt;
      EditText chatRichContentEt = ViewBindings.findChildViewById(rootView, id);
      if (chatRichContentEt == null) {
        break missingId;
      }

      id = R.id.chatRichLayout;
      FrameLayout chatRichLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatRichLayout == null) {
        break missingId;
      }

      id = R.id.chatRichSend;
      ImageView chatRichSend = ViewBindings.findChildViewById(rootView, id);
      if (chatRichSend == null) {
        break missingId;
      }

      id = R.id.chatRichSendLayout;
      FrameLayout chatRichSendLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatRichSendLayout == null) {
        break missingId;
      }

      id = R.id.chatRichSwitch;
      ImageView chatRichSwitch = ViewBindings.findChildViewById(rootView, id);
      if (chatRichSwitch == null) {
        break missingId;
      }

      id = R.id.chatRichSwitchLayout;
      FrameLayout chatRichSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatRichSwitchLayout == null) {
        break missingId;
      }

      id = R.id.chatRichTitleEt;
      EditText chatRichTitleEt = ViewBindings.findChildViewById(rootView, id);
      if (chatRichTitleEt == null) {
        break missingId;
      }

      id = R.id.chatTopContainer;
      LinearLayout chatTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatTopContainer == null) {
        break missingId;
      }

      // Looks up et_view. The mapping from snake-case ids to camel-case locals and fields is fixed
      // here, so an id rename must be repeated in this lookup.
      id = R.id.et_view;
      EdgeTransparentView etView = ViewBindings.findChildViewById(rootView, id);
      if (etView == null) {
        break missingId;
      }

      id = R.id.fl_dating_icon;
      FrameLayout flDatingIcon = ViewBindings.findChildViewById(rootView, id);
      if (flDatingIcon == null) {
        break missingId;
      }

      id = R.id.fl_diary_icon;
      FrameLayout flDiaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (flDiaryIcon == null) {
        break missingId;
      }

      id = R.id.fl_fetter_icon;
      FrameLayout flFetterIcon = ViewBindings.findChildViewById(rootView, id);
      if (flFetterIcon == null) {
        break missingId;
      }

      id = R.id.fl_next;
      RoundFrameLayout flNext = ViewBindings.findChildViewById(rootView, id);
      if (flNext == null) {
        break missingId;
      }

      id = R.id.fl_share;
      FrameLayout flShare = ViewBindings.findChildViewById(rootView, id);
      if (flShare == null) {
        break missingId;
      }

      id = R.id.inputTip;
      TextView inputTip = ViewBindings.findChildViewById(rootView, id);
      if (inputTip == null) {
        break missingId;
      }

      id = R.id.iv_unlock;
      ImageView ivUnlock = ViewBindings.findChildViewById(rootView, id);
      if (ivUnlock == null) {
        break missingId;
      }

      id = R.id.lav_fetter_up;
      LottieAnimationView lavFetterUp = ViewBindings.findChildViewById(rootView, id);
      if (lavFetterUp == null) {
        break missingId;
      }

      id = R.id.ll_bottom_select;
      LinearLayout llBottomSelect = ViewBindings.findChildViewById(rootView, id);
      if (llBottomSelect == null) {
        break missingId;
      }

      id = R.id.ll_fetter_biz;
      LinearLayout llFetterBiz = ViewBindings.findChildViewById(rootView, id);
      if (llFetterBiz == null) {
        break missingId;
      }

      id = R.id.ll_forget;
      LinearLayout llForget = ViewBindings.findChildViewById(rootView, id);
      if (llForget == null) {
        break missingId;
      }

      // Looks up ll_forget_container as a RelativeLayout, matching the field's declared type
      // rather than its ll prefix.
      id = R.id.ll_forget_container;
      RelativeLayout llForgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (llForgetContainer == null) {
        break missingId;
      }

      id = R.id.ll_selected;
      LinearLayout llSelected = ViewBindings.findChildViewById(rootView, id);
      if (llSelected == null) {
        break missingId;
      }

      id = R.id.ll_selected_num;
      LinearLayout llSelectedNum = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedNum == null) {
        break missingId;
      }

      id = R.id.ll_share_container;
      LinearLayout llShareContainer = ViewBindings.findChildViewById(rootView, id);
      if (llShareContainer == null) {
        break missingId;
      }

      // Uses the camel-case id llTaskContainer, which sits among the ll_ ids in this sequence.
      id = R.id.llTaskContainer;
      LinearLayout llTaskContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTaskContainer == null) {
        break missingId;
      }

      id = R.id.ll_unlock_diary;
      LinearLayout llUnlockDiary = ViewBindings.findChildViewById(rootView, id);
      if (llUnlockDiary == null) {
        break missingId;
      }

      id = R.id.lottie_auto;
      LottieAnimationView lottieAuto = ViewBindings.findChildViewById(rootView, id);
      if (lottieAuto == null) {
        break missingId;
      }

      id = R.id.lottie_full;
      LottieAnimationView lottieFull = ViewBindings.findChildViewById(rootView, id);
      if (lottieFull == null) {
        break missingId;
      }

      id = R.id.messageView;
      ChatMessageListView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.notificationTextView;
      TextView notificationTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationTextView == null) {
        break missingId;
      }

      id = R.id.progress_full_lottie;
      LottieAnimationView progressFullLottie = ViewBindings.findChildViewById(rootView, id);
      if (progressFullLottie == null) {
        break missingId;
      }

      id = R.id.progress_lottie;
      LottieAnimationView progressLottie = ViewBindings.findChildViewById(rootView, id);
      if (progressLottie == null) {
        break missingId;
      }

      id = R.id.progressbar_fetter;
      RelativeLayout progressbarFetter = ViewBindings.findChildViewById(rootView, id);
      if (progressbarFetter == null) {
        break missingId;
      }

      id = R.id.rl_fetter_diary;
      RelativeLayout rlFetterDiary = ViewBindings.findChildViewById(rootView, id);
      if (rlFetterDiary == null) {
        break missingId;
      }

      id = R.id.rl_fetters;
      RelativeLayout rlFetters = ViewBindings.findChildViewById(rootView, id);
      if (rlFetters == null) {
        break missingId;
      }

      // Looks up rl_fetters_buffer as a RoundFrameLayout, matching the field declaration.
      id = R.id.rl_fetters_buffer;
      RoundFrameLayout rlFettersBuffer = ViewBindings.findChildViewById(rootView, id);
      if (rlFettersBuffer == null) {
        break missingId;
      }

      id = R.id.rp_fetter;
      CircularProgressBar rpFetter = ViewBindings.findChildViewById(rootView, id);
      if (rpFetter == null) {
        break missingId;
      }

      id = R.id.titleBar;
      BackTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_all_forget;
      TextView tvAllForget = ViewBindings.findChildViewById(rootView, id);
      if (tvAllForget == null) {
        break missingId;
      }

      id = R.id.tv_delete_tips;
      TextView tvDeleteTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteTips == null) {
        break missingId;
      }

      id = R.id.tv_forget_num;
      TextView tvForgetNum = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetNum == null) {
        break missingId;
      }

      id = R.id.tv_level;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tv_level_point;
      TextView tvLevelPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelPoint == null) {
        break missingId;
      }

      id = R.id.tv_level_s;
      TextView tvLevelS = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelS == null) {
        break missingId;
      }

      id = R.id.tv_next_level;
      TextView tvNextLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvNextLevel == null) {
        break missingId;
      }

      id = R.id.tv_selected_num;
      TextView tvSelectedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedNum == null) {
        break missingId;
      }

      id = R.id.tv_share_selected_num;
      TextView tvShareSelectedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvShareSelectedNum == null) {
        break missingId;
      }

      // Looks up v_unread_diary as a RoundFrameLayout. If this and a later id such as vc_level_up
      // are both absent, only v_unread_diary is reported, because the block exits at the first
      // failure.
      id = R.id.v_unread_diary;
      RoundFrameLayout vUnreadDiary = ViewBindings.findChildViewById(rootView, id);
      if (vUnreadDiary == null) {
        break missingId;
      }

      id = R.id.vc_event_progress;
      VCEventProgressView vcEventProgress = ViewBindings.findChildViewById(rootView, id);
      if (vcEventProgress == null) {
        break missingId;
      }

      id = R.id.vc_level_up;
      VCLevelUpView vcLevelUp = ViewBindings.findChildViewById(rootView, id);
      if (vcLevelUp == null) {
        break missingId;
      }

      // The last required lookup. Passing it means all of the views declared as fields were found.
      id = R.id.vc_new_user_task;
      VCNewUserTaskView vcNewUserTask = ViewBindings.findChildViewById(rootView, id);
      if (vcNewUserTask == null) {
        break missingId;
      }

      // Casts rootView to FrameLayout, which throws ClassCastException if the root of the layout
      // is another class. The arguments must follow the constructor's parameter order exactly.
      return new FunChatViewBinding((FrameLayout) rootView, bodyBottomLayout, bodyLayout,
          bodyTopLayout, bottomLayout, chatAITranslateView, chatBottomInputLayout,
          chatMsgMultiSelectLayout, chatRichContentEt, chatRichLayout, chatRichSend,
          chatRichSendLayout, chatRichSwitch, chatRichSwitchLayout, chatRichTitleEt,
          chatTopContainer, etView, flDatingIcon, flDiaryIcon, flFetterIcon, flNext, flShare,
          inputTip, ivUnlock, lavFetterUp, llBottomSelect, llFetterBiz, llForget,
          llForgetContainer, llSelected, llSelectedNum, llShareContainer, llTaskContainer,
          llUnlockDiary, lottieAuto, lottieFull, messageView, notificationTextView,
          progressFullLottie, progressLottie, progressbarFetter, rlFetterDiary, rlFetters,
          rlFettersBuffer, rpFetter, titleBar, titleLayout, tvAllForget, tvDeleteTips, tvForgetNum,
          tvLevel, tvLevelPoint, tvLevelS, tvNextLevel, tvSelectedNum, tvShareSelectedNum,
          vUnreadDiary, vcEventProgress, vcLevelUp, vcNewUserTask);
    }
    // Reached only after a break. getResourceName turns the numeric id into a readable name of the
    // form package:id/entry, so the message names the layout id, for example ending in
    // id/vc_level_up. It throws Resources.NotFoundException if the id is not known to rootView's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with a NullPointerException rather than returning null, so callers get no partial
    // binding. For example, a layout without tv_level produces "Missing required view with ID: "
    // followed by the resource name ending in id/tv_level.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
