/*
 * Wraps the minor_chat_view layout. inflate builds the view tree from that layout resource and
 * hands its root to bind, which looks up 28 required child views by id and stores them, with the
 * LinearLayout root, in public final fields. Callers reach the views through those fields and the
 * root through getRoot, without calling findViewById themselves. The lookup stops at the first id
 * it cannot find and throws an exception naming that id, so a returned binding has every field
 * set.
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

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.minor_model.view.MinorBackTitleBar;
import com.netease.yunxin.kit.chatkit.ui.minor_model.view.MinorChatMessageListView;
import com.netease.yunxin.kit.chatkit.ui.minor_model.view.MinorMessageBottomLayout;
import com.netease.yunxin.kit.chatkit.ui.view.ai.AiTranslateView;

/**
 * Implements ViewBinding so that generic code can reach the root through getRoot. The class is
 * final and its constructor private, so bind, directly or through inflate, is the only way to get
 * an instance.
 */
public final class MinorChatViewBinding implements ViewBinding {
  /**
   * Root of the inflated tree, cast to LinearLayout in bind and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the child that bind found under the matching id. Fields are set once
   * in the constructor, never reassigned, and read directly by callers.
   */
  @NonNull
  public final FrameLayout bodyBottomLayout;

  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final FrameLayout bodyTopLayout;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final AiTranslateView chatAITranslateView;

  @NonNull
  public final MinorMessageBottomLayout chatBottomInputLayout;

  @NonNull
  public final RelativeLayout chatMsgMultiSelectLayout;

  @NonNull
  public final EditText chatRichContentEt;

  @NonNull
  public final FrameLayout chatRichLayout;

  @NonNull
  public final ImageView chatRichSend;

  @NonNull
  public final FrameLayout chatRichSendLayout;

  @NonNull
  public final ImageView chatRichSwitch;

  @NonNull
  public final FrameLayout chatRichSwitchLayout;

  @NonNull
  public final EditText chatRichTitleEt;

  @NonNull
  public final LinearLayout chatTopContainer;

  @NonNull
  public final TextView inputTip;

  /**
   * Fields whose ids are written in snake_case take a camelCase name. For example, llBottomSelect
   * comes from R.id.ll_bottom_select and tvAllForget from R.id.tv_all_forget, so search the layout
   * by the id, not the field name.
   */
  @NonNull
  public final LinearLayout llBottomSelect;

  @NonNull
  public final LinearLayout llForget;

  @NonNull
  public final LinearLayout llSelected;

  @NonNull
  public final LinearLayout llSelectedNum;

  @NonNull
  public final MinorChatMessageListView messageView;

  @NonNull
  public final TextView notificationTextView;

  @NonNull
  public final MinorBackTitleBar titleBar;

  @NonNull
  public final FrameLayout titleLayout;

  @NonNull
  public final TextView tvAllForget;

  @NonNull
  public final TextView tvDeleteTips;

  @NonNull
  public final TextView tvForgetNum;

  @NonNull
  public final TextView tvSelectedNum;

  /**
   * Called only from bind, after every lookup has returned non-null, which is what makes the
   * NonNull annotations on the fields hold. Arguments follow the field order, so adding a view
   * means changing the fields, this parameter list and the call in bind together.
   */
  private MinorChatViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bodyBottomLayout,
      @NonNull RelativeLayout bodyLayout, @NonNull FrameLayout bodyTopLayout,
      @NonNull FrameLayout bottomLayout, @NonNull AiTranslateView chatAITranslateView,
      @NonNull MinorMessageBottomLayout chatBottomInputLayout,
      @NonNull RelativeLayout chatMsgMultiSelectLayout, @NonNull EditText chatRichContentEt,
      @NonNull FrameLayout chatRichLayout, @NonNull ImageView chatRichSend,
      @NonNull FrameLayout chatRichSendLayout, @NonNull ImageView chatRichSwitch,
      @NonNull FrameLayout chatRichSwitchLayout, @NonNull EditText chatRichTitleEt,
      @NonNull LinearLayout chatTopContainer, @NonNull TextView inputTip,
      @NonNull LinearLayout llBottomSelect, @NonNull LinearLayout llForget,
      @NonNull LinearLayout llSelected, @NonNull LinearLayout llSelectedNum,
      @NonNull MinorChatMessageListView messageView, @NonNull TextView notificationTextView,
      @NonNull MinorBackTitleBar titleBar, @NonNull FrameLayout titleLayout,
      @NonNull TextView tvAllForget, @NonNull TextView tvDeleteTips, @NonNull TextView tvForgetNum,
      @NonNull TextView tvSelectedNum) {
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
    this.inputTip = inputTip;
    this.llBottomSelect = llBottomSelect;
    this.llForget = llForget;
    this.llSelected = llSelected;
    this.llSelectedNum = llSelectedNum;
    this.messageView = messageView;
    this.notificationTextView = notificationTextView;
    this.titleBar = titleBar;
    this.titleLayout = titleLayout;
    this.tvAllForget = tvAllForget;
    this.tvDeleteTips = tvDeleteTips;
    this.tvForgetNum = tvForgetNum;
    this.tvSelectedNum = tvSelectedNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root that was passed to bind; when the binding came from inflate, that is
    // the view made from R.layout.minor_chat_view.
    return rootView;
  }

  @NonNull
  public static MinorChatViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container, and the caller must add it to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MinorChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here. Passing parent still lets the inflater build layout params for
    // the root from the parent's type. Attaching is done separately below so that bind receives
    // the layout root itself; the inflater would otherwise return the parent.
    View root = inflater.inflate(R.layout.minor_chat_view, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MinorChatViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Each step sets id, looks the view up under rootView, and breaks out on null. The first
    // missing view ends the search, so later ids are never checked and only that one is reported.
    missingId: {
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
      // The result is typed by the variable it is assigned to. A view with this id but another
      // class fails here with ClassCastException, not with the missing-id error.
      AiTranslateView chatAITranslateView = ViewBindings.findChildViewById(rootView, id);
      if (chatAITranslateView == null) {
        break missingId;
      }

      id = R.id.chatBottomInputLayout;
      MinorMessageBottomLayout chatBottomInputLayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.inputTip;
      TextView inputTip = ViewBindings.findChildViewById(rootView, id);
      if (inputTip == null) {
        break missingId;
      }

      id = R.id.ll_bottom_select;
      LinearLayout llBottomSelect = ViewBindings.findChildViewById(rootView, id);
      if (llBottomSelect == null) {
        break missingId;
      }

      id = R.id.ll_forget;
      LinearLayout llForget = ViewBindings.findChildViewById(rootView, id);
      if (llForget == null) {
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

      id = R.id.messageView;
      MinorChatMessageListView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.notificationTextView;
      TextView notificationTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationTextView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      MinorBackTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tv_selected_num;
      TextView tvSelectedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedNum == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded. rootView is cast to LinearLayout, so binding a
      // view whose root is another type throws ClassCastException here.
      return new MinorChatViewBinding((LinearLayout) rootView, bodyBottomLayout, bodyLayout,
          bodyTopLayout, bottomLayout, chatAITranslateView, chatBottomInputLayout,
          chatMsgMultiSelectLayout, chatRichContentEt, chatRichLayout, chatRichSend,
          chatRichSendLayout, chatRichSwitch, chatRichSwitchLayout, chatRichTitleEt,
          chatTopContainer, inputTip, llBottomSelect, llForget, llSelected, llSelectedNum,
          messageView, notificationTextView, titleBar, titleLayout, tvAllForget, tvDeleteTips,
          tvForgetNum, tvSelectedNum);
    }
    // Turns the failing numeric id into its full resource name (package:type/entry), so the
    // message names the absent id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces any partial binding; callers never receive an instance with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
