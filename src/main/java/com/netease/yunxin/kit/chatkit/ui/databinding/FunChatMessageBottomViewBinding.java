/*
 * Holds typed references to the views of the fun_chat_message_bottom_view layout, so callers can
 * reach each child without repeated lookups. Either inflate overload inflates the layout and hands
 * the root to bind, or a caller passes an already inflated root straight to bind. bind resolves
 * every required child by id in a fixed order and builds the object only once all of them exist.
 * The first missing id ends the search and is reported in a NullPointerException. The resulting
 * instance cannot change: every reference is final and set once by the private constructor.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.FadingEdgeRecyclerView;
import com.netease.yunxin.kit.common.ui.widgets.RoundFrameLayout;
import com.selritia.virtualcharacter.vchar_common.input.TabEmojiViewPager;

/**
 * Instances come only from bind, so each public field is non-null and points into the same view
 * tree whose top is returned by getRoot.
 */
public final class FunChatMessageBottomViewBinding implements ViewBinding {
  /**
   * The top view of the bound tree; bind casts whatever root it receives to ConstraintLayout, so a
   * root of another class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved from the actionsPanelVp id; it is the first view bind checks, so a layout missing
   * several views reports this one before the others.
   */
  @NonNull
  public final ViewPager2 actionsPanelVp;

  @NonNull
  public final RadioButton autoButton;

  @NonNull
  public final LottieAnimationView bottomLight;

  @NonNull
  public final View bottomMask;

  @NonNull
  public final View bottomSolidMask;

  /**
   * A ConstraintLayout Group draws nothing itself; changing its visibility applies to every view
   * it references.
   */
  @NonNull
  public final Group chatMessageEditInput;

  /**
   * Refers to the same object as rootView, since bind fills it by casting the root rather than by
   * searching for a child.
   */
  @NonNull
  public final ConstraintLayout chatMessageInputRoot;

  @NonNull
  public final ImageView chatMsgInputSwitch;

  @NonNull
  public final FrameLayout chatMsgInputSwitchLayout;

  @NonNull
  public final FrameLayout chatinputMuteLayout;

  @NonNull
  public final TabEmojiViewPager emojiMorePanel;

  @NonNull
  public final FrameLayout flInspirationPanel;

  @NonNull
  public final RadioButton inputAudioRb;

  @NonNull
  public final TextView inputAudioTv;

  @NonNull
  public final LinearLayout inputBarLayout;

  @NonNull
  public final ImageView inputBracketRb;

  @NonNull
  public final RadioButton inputEmojiRb;

  @NonNull
  public final EditText inputEt;

  @NonNull
  public final View inputExtPanel;

  @NonNull
  public final RoundFrameLayout inputLayout;

  @NonNull
  public final FrameLayout inputMoreLayout;

  @NonNull
  public final RadioButton inputMoreRb;

  @NonNull
  public final TextView inputMuteTv;

  @NonNull
  public final LinearLayout inputRightLayout;

  @NonNull
  public final RadioButton inputSend;

  @NonNull
  public final LinearLayout llBeatContent;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llHeartBeat;

  @NonNull
  public final LinearLayout llInspirationEmpty;

  @NonNull
  public final LinearLayout llTouchHead;

  @NonNull
  public final LottieAnimationView lvBeatGuide;

  @NonNull
  public final LottieAnimationView lvTouchGuide;

  @NonNull
  public final ImageView replyCloseIv;

  @NonNull
  public final TextView replyContentTv;

  @NonNull
  public final RoundFrameLayout replyLayout;

  @NonNull
  public final FrameLayout rlMask;

  @NonNull
  public final RecyclerView rvActivity;

  @NonNull
  public final FadingEdgeRecyclerView rvAuto;

  @NonNull
  public final RecyclerView rvProps;

  @NonNull
  public final HorizontalScrollView svProps;

  @NonNull
  public final TextView tvName;

  /**
   * Private so that only bind, after every lookup has succeeded, can create a binding; the
   * arguments follow the order of the field declarations, and the root arrives both as rootView
   * and as chatMessageInputRoot.
   */
  private FunChatMessageBottomViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 actionsPanelVp, @NonNull RadioButton autoButton,
      @NonNull LottieAnimationView bottomLight, @NonNull View bottomMask,
      @NonNull View bottomSolidMask, @NonNull Group chatMessageEditInput,
      @NonNull ConstraintLayout chatMessageInputRoot, @NonNull ImageView chatMsgInputSwitch,
      @NonNull FrameLayout chatMsgInputSwitchLayout, @NonNull FrameLayout chatinputMuteLayout,
      @NonNull TabEmojiViewPager emojiMorePanel, @NonNull FrameLayout flInspirationPanel,
      @NonNull RadioButton inputAudioRb, @NonNull TextView inputAudioTv,
      @NonNull LinearLayout inputBarLayout, @NonNull ImageView inputBracketRb,
      @NonNull RadioButton inputEmojiRb, @NonNull EditText inputEt, @NonNull View inputExtPanel,
      @NonNull RoundFrameLayout inputLayout, @NonNull FrameLayout inputMoreLayout,
      @NonNull RadioButton inputMoreRb, @NonNull TextView inputMuteTv,
      @NonNull LinearLayout inputRightLayout, @NonNull RadioButton inputSend,
      @NonNull LinearLayout llBeatContent, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llHeartBeat, @NonNull LinearLayout llInspirationEmpty,
      @NonNull LinearLayout llTouchHead, @NonNull LottieAnimationView lvBeatGuide,
      @NonNull LottieAnimationView lvTouchGuide, @NonNull ImageView replyCloseIv,
      @NonNull TextView replyContentTv, @NonNull RoundFrameLayout replyLayout,
      @NonNull FrameLayout rlMask, @NonNull RecyclerView rvActivity,
      @NonNull FadingEdgeRecyclerView rvAuto, @NonNull RecyclerView rvProps,
      @NonNull HorizontalScrollView svProps, @NonNull TextView tvName) {
    // Plain assignment with no checks: non-null values come from bind, which breaks out and throws
    // before reaching the constructor when any view is missing.
    this.rootView = rootView;
    this.actionsPanelVp = actionsPanelVp;
    this.autoButton = autoButton;
    this.bottomLight = bottomLight;
    this.bottomMask = bottomMask;
    this.bottomSolidMask = bottomSolidMask;
    this.chatMessageEditInput = chatMessageEditInput;
    this.chatMessageInputRoot = chatMessageInputRoot;
    this.chatMsgInputSwitch = chatMsgInputSwitch;
    this.chatMsgInputSwitchLayout = chatMsgInputSwitchLayout;
    this.chatinputMuteLayout = chatinputMuteLayout;
    this.emojiMorePanel = emojiMorePanel;
    this.flInspirationPanel = flInspirationPanel;
    this.inputAudioRb = inputAudioRb;
    this.inputAudioTv = inputAudioTv;
    this.inputBarLayout = inputBarLayout;
    this.inputBracketRb = inputBracketRb;
    this.inputEmojiRb = inputEmojiRb;
    this.inputEt = inputEt;
    this.inputExtPanel = inputExtPanel;
    this.inputLayout = inputLayout;
    this.inputMoreLayout = inputMoreLayout;
    this.inputMoreRb = inputMoreRb;
    this.inputMuteTv = inputMuteTv;
    this.inputRightLayout = inputRightLayout;
    this.inputSend = inputSend;
    this.llBeatContent = llBeatContent;
    this.llContent = llContent;
    this.llHeartBeat = llHeartBeat;
    this.llInspirationEmpty = llInspirationEmpty;
    this.llTouchHead = llTouchHead;
    this.lvBeatGuide = lvBeatGuide;
    this.lvTouchGuide = lvTouchGuide;
    this.replyCloseIv = replyCloseIv;
    this.replyContentTv = replyContentTv;
    this.replyLayout = replyLayout;
    this.rlMask = rlMask;
    this.rvActivity = rvActivity;
    this.rvAuto = rvAuto;
    this.rvProps = rvProps;
    this.svProps = svProps;
    this.tvName = tvName;
  }

  /**
   * Narrows ViewBinding.getRoot from View to ConstraintLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach; with a null parent the inflater has nothing to
   * build LayoutParams from, so the root's layout_width and layout_height are dropped, and adding
   * it later without LayoutParams gives it the new parent's defaults.
   */
  @NonNull
  public static FunChatMessageBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, the inflater uses it only to turn the root's layout attributes into
   * matching LayoutParams; whether the root is actually added is decided by attachToParent.
   */
  @NonNull
  public static FunChatMessageBottomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to the inflater is always false, so the call returns the inflated
    // layout root rather than the parent, which is the view bind needs to search.
    View root = inflater.inflate(R.layout.fun_chat_message_bottom_view, parent, false);
    // attachToParent true requires a non-null parent, or addView is called on null and a
    // NullPointerException results; the view is added before bind runs, so a missing child still
    // leaves it attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose tree contains all the required ids; the search covers only the root's
   * descendants, which is why the root itself is cast instead of looked up.
   */
  @NonNull
  public static FunChatMessageBottomViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is not found.
    int id;
    // Each successful lookup falls through to the next, and the return sits inside the block, so
    // the code after the block runs only when some lookup failed and broke out.
    missingId: {
      // Worked case: if actionsPanelVp is found but auto_button is not, id has just been set to
      // R.id.auto_button when the break happens, and the exception names auto_button even if later
      // views are also absent.
      id = R.id.actionsPanelVp;
      ViewPager2 actionsPanelVp = ViewBindings.findChildViewById(rootView, id);
      if (actionsPanelVp == null) {
        break missingId;
      }

      id = R.id.auto_button;
      RadioButton autoButton = ViewBindings.findChildViewById(rootView, id);
      if (autoButton == null) {
        break missingId;
      }

      id = R.id.bottom_light;
      LottieAnimationView bottomLight = ViewBindings.findChildViewById(rootView, id);
      if (bottomLight == null) {
        break missingId;
      }

      id = R.id.bottom_mask;
      View bottomMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomMask == null) {
        break missingId;
      }

      id = R.id.bottom_solid_mask;
      View bottomSolidMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomSolidMask == null) {
        break missingId;
      }

      id = R.id.chat_message_edit_input;
      Group chatMessageEditInput = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageEditInput == null) {
        break missingId;
      }

      // The root is not searched for but cast directly, so this field never causes a missing-view
      // error, only a ClassCastException for a root that is not a ConstraintLayout.
      ConstraintLayout chatMessageInputRoot = (ConstraintLayout) rootView;

      id = R.id.chatMsgInputSwitch;
      ImageView chatMsgInputSwitch = ViewBindings.findChildViewById(rootView, id);
      if (chatMsgInputSwitch == null) {
        break missingId;
      }

      id = R.id.chatMsgInputSwitchLayout;
      FrameLayout chatMsgInputSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatMsgInputSwitchLayout == null) {
        break missingId;
      }

      id = R.id.chatinputMuteLayout;
      FrameLayout chatinputMuteLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatinputMuteLayout == null) {
        break missingId;
      }

      // findChildViewById is generic and the cast happens at this assignment, so a view with this
      // id but a different class throws ClassCastException instead of reaching the null check.
      id = R.id.emojiMorePanel;
      TabEmojiViewPager emojiMorePanel = ViewBindings.findChildViewById(rootView, id);
      if (emojiMorePanel == null) {
        break missingId;
      }

      id = R.id.fl_inspiration_panel;
      FrameLayout flInspirationPanel = ViewBindings.findChildViewById(rootView, id);
      if (flInspirationPanel == null) {
        break missingId;
      }

      id = R.id.inputAudioRb;
      RadioButton inputAudioRb = ViewBindings.findChildViewById(rootView, id);
      if (inputAudioRb == null) {
        break missingId;
      }

      id = R.id.inputAudioTv;
      TextView inputAudioTv = ViewBindings.findChildViewById(rootView, id);
      if (inputAudioTv == null) {
        break missingId;
      }

      id = R.id.inputBarLayout;
      LinearLayout inputBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputBarLayout == null) {
        break missingId;
      }

      id = R.id.inputBracketRb;
      ImageView inputBracketRb = ViewBindings.findChildViewById(rootView, id);
      if (inputBracketRb == null) {
        break missingId;
      }

      id = R.id.inputEmojiRb;
      RadioButton inputEmojiRb = ViewBindings.findChildViewById(rootView, id);
      if (inputEmojiRb == null) {
        break missingId;
      }

      id = R.id.inputEt;
      EditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      // Declared as plain View, so any view class at this id is accepted.
      id = R.id.input_ext_panel;
      View inputExtPanel = ViewBindings.findChildViewById(rootView, id);
      if (inputExtPanel == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      RoundFrameLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.inputMoreLayout;
      FrameLayout inputMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputMoreLayout == null) {
        break missingId;
      }

      id = R.id.inputMoreRb;
      RadioButton inputMoreRb = ViewBindings.findChildViewById(rootView, id);
      if (inputMoreRb == null) {
        break missingId;
      }

      id = R.id.inputMuteTv;
      TextView inputMuteTv = ViewBindings.findChildViewById(rootView, id);
      if (inputMuteTv == null) {
        break missingId;
      }

      id = R.id.inputRightLayout;
      LinearLayout inputRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputRightLayout == null) {
        break missingId;
      }

      id = R.id.inputSend;
      RadioButton inputSend = ViewBindings.findChildViewById(rootView, id);
      if (inputSend == null) {
        break missingId;
      }

      id = R.id.ll_beat_content;
      LinearLayout llBeatContent = ViewBindings.findChildViewById(rootView, id);
      if (llBeatContent == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_heart_beat;
      LinearLayout llHeartBeat = ViewBindings.findChildViewById(rootView, id);
      if (llHeartBeat == null) {
        break missingId;
      }

      id = R.id.ll_inspiration_empty;
      LinearLayout llInspirationEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llInspirationEmpty == null) {
        break missingId;
      }

      id = R.id.ll_touch_head;
      LinearLayout llTouchHead = ViewBindings.findChildViewById(rootView, id);
      if (llTouchHead == null) {
        break missingId;
      }

      id = R.id.lv_beat_guide;
      LottieAnimationView lvBeatGuide = ViewBindings.findChildViewById(rootView, id);
      if (lvBeatGuide == null) {
        break missingId;
      }

      id = R.id.lv_touch_guide;
      LottieAnimationView lvTouchGuide = ViewBindings.findChildViewById(rootView, id);
      if (lvTouchGuide == null) {
        break missingId;
      }

      id = R.id.replyCloseIv;
      ImageView replyCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (replyCloseIv == null) {
        break missingId;
      }

      id = R.id.replyContentTv;
      TextView replyContentTv = ViewBindings.findChildViewById(rootView, id);
      if (replyContentTv == null) {
        break missingId;
      }

      id = R.id.replyLayout;
      RoundFrameLayout replyLayout = ViewBindings.findChildViewById(rootView, id);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.id.rl_mask;
      FrameLayout rlMask = ViewBindings.findChildViewById(rootView, id);
      if (rlMask == null) {
        break missingId;
      }

      id = R.id.rv_activity;
      RecyclerView rvActivity = ViewBindings.findChildViewById(rootView, id);
      if (rvActivity == null) {
        break missingId;
      }

      // The declared type is FadingEdgeRecyclerView, so a plain RecyclerView placed at rv_auto
      // fails the cast here instead of binding.
      id = R.id.rv_auto;
      FadingEdgeRecyclerView rvAuto = ViewBindings.findChildViewById(rootView, id);
      if (rvAuto == null) {
        break missingId;
      }

      id = R.id.rv_props;
      RecyclerView rvProps = ViewBindings.findChildViewById(rootView, id);
      if (rvProps == null) {
        break missingId;
      }

      id = R.id.sv_props;
      HorizontalScrollView svProps = ViewBindings.findChildViewById(rootView, id);
      if (svProps == null) {
        break missingId;
      }

      // Last lookup; once tv_name is found, every required id has been resolved and construction
      // can proceed.
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // All lookups passed; the argument list must mirror the constructor's order, and swapping
      // two views of the same class here would compile but bind them to the wrong fields.
      return new FunChatMessageBottomViewBinding((ConstraintLayout) rootView, actionsPanelVp,
          autoButton, bottomLight, bottomMask, bottomSolidMask, chatMessageEditInput,
          chatMessageInputRoot, chatMsgInputSwitch, chatMsgInputSwitchLayout, chatinputMuteLayout,
          emojiMorePanel, flInspirationPanel, inputAudioRb, inputAudioTv, inputBarLayout,
          inputBracketRb, inputEmojiRb, inputEt, inputExtPanel, inputLayout, inputMoreLayout,
          inputMoreRb, inputMuteTv, inputRightLayout, inputSend, llBeatContent, llContent,
          llHeartBeat, llInspirationEmpty, llTouchHead, lvBeatGuide, lvTouchGuide, replyCloseIv,
          replyContentTv, replyLayout, rlMask, rvActivity, rvAuto, rvProps, svProps, tvName);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name, so the message shows the readable id of the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing as a whole means callers never see a partly bound object; the exception type is
    // NullPointerException even though the cause is a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
