/*
 * Binds the minor_chat_message_bottom_view layout, whose root must be a RelativeLayout, to
 * twenty-eight typed public fields. inflate produces the root and hands it to bind, which resolves
 * twenty-seven children by id and reuses the root itself as chatMessageInputRoot. Any absent child
 * stops binding with a NullPointerException naming its id. A layout change that drops or renames a
 * listed id therefore fails at bind time rather than on first use. All fields are final, so they
 * hold the views found at bind time and do not follow later changes to the view tree.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.common.ui.widgets.RoundFrameLayout;
import com.selritia.virtualcharacter.vchar_common.input.EmojiPickerView;

public final class MinorChatMessageBottomViewBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as chatMessageInputRoot because bind hands the root
   * to both.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * ViewPager2 takes its pages from an adapter set on it; bind attaches none, so it stays empty
   * until a caller sets one.
   */
  @NonNull
  public final ViewPager2 actionsPanelVp;

  /**
   * One of six RadioButton fields, together with inputAudioRb, inputBracketRb, inputEmojiRb,
   * inputMoreRb and inputSend. Nothing in this binding groups them, so any one-checked-at-a-time
   * behaviour comes from the layout or from callers.
   */
  @NonNull
  public final RadioButton autoButton;

  /**
   * A Lottie view that bind only looks up; this class loads and starts no animation on it.
   */
  @NonNull
  public final LottieAnimationView bottomLight;

  @NonNull
  public final View bottomMask;

  @NonNull
  public final View bottomSolidMask;

  /**
   * A ConstraintLayout Group draws nothing itself. Changing its visibility applies to every view
   * it references, so hiding this hides several views at once.
   */
  @NonNull
  public final Group chatMessageEditInput;

  /**
   * This is not a child lookup: it is the root cast to RelativeLayout, so it and getRoot are one
   * view.
   */
  @NonNull
  public final RelativeLayout chatMessageInputRoot;

  @NonNull
  public final ImageView chatMsgInputSwitch;

  @NonNull
  public final FrameLayout chatMsgInputSwitchLayout;

  @NonNull
  public final FrameLayout chatinputMuteLayout;

  /**
   * A custom picker that bind only finds by id; this class does no setup on it.
   */
  @NonNull
  public final EmojiPickerView emojiPickerView;

  @NonNull
  public final RadioButton inputAudioRb;

  @NonNull
  public final TextView inputAudioTv;

  @NonNull
  public final LinearLayout inputBarLayout;

  @NonNull
  public final RadioButton inputBracketRb;

  @NonNull
  public final RadioButton inputEmojiRb;

  /**
   * bind reads no text and registers no listeners on this EditText, so callers must wire input
   * handling after binding.
   */
  @NonNull
  public final EditText inputEt;

  /**
   * A RoundFrameLayout from the common widgets package, the same type as replyLayout.
   */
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
  public final ImageView replyCloseIv;

  @NonNull
  public final TextView replyContentTv;

  @NonNull
  public final RoundFrameLayout replyLayout;

  @NonNull
  public final LinearLayout rlMask;

  /**
   * A RecyclerView shows items only once it has a layout manager and an adapter; bind sets
   * neither.
   */
  @NonNull
  public final RecyclerView rvProps;

  /**
   * The constructor is private, so instances come only from bind. Many parameters share a type,
   * such as six RadioButtons and two RoundFrameLayouts. The argument order in bind must match this
   * list exactly, because a swap would still compile and bind the wrong views.
   */
  private MinorChatMessageBottomViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager2 actionsPanelVp, @NonNull RadioButton autoButton,
      @NonNull LottieAnimationView bottomLight, @NonNull View bottomMask,
      @NonNull View bottomSolidMask, @NonNull Group chatMessageEditInput,
      @NonNull RelativeLayout chatMessageInputRoot, @NonNull ImageView chatMsgInputSwitch,
      @NonNull FrameLayout chatMsgInputSwitchLayout, @NonNull FrameLayout chatinputMuteLayout,
      @NonNull EmojiPickerView emojiPickerView, @NonNull RadioButton inputAudioRb,
      @NonNull TextView inputAudioTv, @NonNull LinearLayout inputBarLayout,
      @NonNull RadioButton inputBracketRb, @NonNull RadioButton inputEmojiRb,
      @NonNull EditText inputEt, @NonNull RoundFrameLayout inputLayout,
      @NonNull FrameLayout inputMoreLayout, @NonNull RadioButton inputMoreRb,
      @NonNull TextView inputMuteTv, @NonNull LinearLayout inputRightLayout,
      @NonNull RadioButton inputSend, @NonNull ImageView replyCloseIv,
      @NonNull TextView replyContentTv, @NonNull RoundFrameLayout replyLayout,
      @NonNull LinearLayout rlMask, @NonNull RecyclerView rvProps) {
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
    this.emojiPickerView = emojiPickerView;
    this.inputAudioRb = inputAudioRb;
    this.inputAudioTv = inputAudioTv;
    this.inputBarLayout = inputBarLayout;
    this.inputBracketRb = inputBracketRb;
    this.inputEmojiRb = inputEmojiRb;
    this.inputEt = inputEt;
    this.inputLayout = inputLayout;
    this.inputMoreLayout = inputMoreLayout;
    this.inputMoreRb = inputMoreRb;
    this.inputMuteTv = inputMuteTv;
    this.inputRightLayout = inputRightLayout;
    this.inputSend = inputSend;
    this.replyCloseIv = replyCloseIv;
    this.replyContentTv = replyContentTv;
    this.replyLayout = replyLayout;
    this.rlMask = rlMask;
    this.rvProps = rvProps;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MinorChatMessageBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MinorChatMessageBottomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root instead of parent, which is
    // what bind expects. When attachToParent is true, parent must be non-null for the addView
    // below.
    View root = inflater.inflate(R.layout.minor_chat_message_bottom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MinorChatMessageBottomViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in "id".
    int id;
    // Lookups follow this fixed order. If actionsPanelVp and rv_props were both absent, the error
    // would name actionsPanelVp because it is checked first.
    missingId: {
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

      // The cast sits between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException here. By then the first six children have already been found, and the
      // remaining twenty-one are never checked.
      RelativeLayout chatMessageInputRoot = (RelativeLayout) rootView;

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

      id = R.id.emojiPickerView;
      EmojiPickerView emojiPickerView = ViewBindings.findChildViewById(rootView, id);
      if (emojiPickerView == null) {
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
      RadioButton inputBracketRb = ViewBindings.findChildViewById(rootView, id);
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
      LinearLayout rlMask = ViewBindings.findChildViewById(rootView, id);
      if (rlMask == null) {
        break missingId;
      }

      id = R.id.rv_props;
      RecyclerView rvProps = ViewBindings.findChildViewById(rootView, id);
      if (rvProps == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as chatMessageInputRoot. Every
      // other position follows the constructor's parameter order.
      return new MinorChatMessageBottomViewBinding((RelativeLayout) rootView, actionsPanelVp,
          autoButton, bottomLight, bottomMask, bottomSolidMask, chatMessageEditInput,
          chatMessageInputRoot, chatMsgInputSwitch, chatMsgInputSwitchLayout, chatinputMuteLayout,
          emojiPickerView, inputAudioRb, inputAudioTv, inputBarLayout, inputBracketRb, inputEmojiRb,
          inputEt, inputLayout, inputMoreLayout, inputMoreRb, inputMuteTv, inputRightLayout,
          inputSend, replyCloseIv, replyContentTv, replyLayout, rlMask, rvProps);
    }
    // getResourceName turns the stored int into a package:type/entry name, so the exception
    // identifies which id the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
