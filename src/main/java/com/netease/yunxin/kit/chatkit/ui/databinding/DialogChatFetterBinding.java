/*
 * Gives typed access to the views of the dialog_chat_fetter layout under a RelativeLayout root:
 * two avatar views, a close icon, title, content and time texts, a countdown text, a confirm
 * button and three containers. The inflate overloads create the view tree and hand it to bind.
 * bind resolves eleven children in a fixed order and stops at the first absent one, throwing a
 * NullPointerException that names it. Only bind calls the private constructor, so each public
 * field holds a view that was found and keeps it for the life of the binding.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.common.ui.widgets.ContactAvatarView;
import com.selritia.virtualcharacter.vchar_common.view.CountdownTextView;

@SuppressWarnings("unchecked")
public final class DialogChatFetterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  /**
   * The view with id ctv must really be a CountdownTextView. bind assigns the generic lookup
   * result to this type without checking, so a different class fails with ClassCastException at
   * that assignment.
   */
  @NonNull
  public final CountdownTextView ctv;

  /**
   * ivCharacter and ivUser share the same ContactAvatarView type and differ only in the id bind
   * uses for them: iv_character and iv_user.
   */
  @NonNull
  public final ContactAvatarView ivCharacter;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ContactAvatarView ivUser;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlHead;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private DialogChatFetterBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnConfirm,
      @NonNull CountdownTextView ctv, @NonNull ContactAvatarView ivCharacter,
      @NonNull ImageView ivClose, @NonNull ContactAvatarView ivUser,
      @NonNull LinearLayout llContent, @NonNull RelativeLayout rlContent,
      @NonNull RelativeLayout rlHead, @NonNull TextView tvContent, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ctv = ctv;
    this.ivCharacter = ivCharacter;
    this.ivClose = ivClose;
    this.ivUser = ivUser;
    this.llContent = llContent;
    this.rlContent = rlContent;
    this.rlHead = rlHead;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChatFetterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the returned root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChatFetterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself. parent only lends layout params, and the manual
    // addView below does the attaching, so attachToParent set to true requires a non-null parent.
    View view = inflater.inflate(R.layout.dialog_chat_fetter, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static DialogChatFetterBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in field order, from btn_confirm to tv_title. The first one that returns null
    // leaves the block with id still set to it, so later views are neither checked nor reported.
    missingId: {
      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ctv;
      CountdownTextView ctv = ViewBindings.findChildViewById(rootView, id);
      if (ctv == null) {
        break missingId;
      }

      id = R.id.iv_character;
      ContactAvatarView ivCharacter = ViewBindings.findChildViewById(rootView, id);
      if (ivCharacter == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_user;
      ContactAvatarView ivUser = ViewBindings.findChildViewById(rootView, id);
      if (ivUser == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rl_head;
      RelativeLayout rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException even though
      // every child was found.
      return new DialogChatFetterBinding((RelativeLayout) rootView, btnConfirm, ctv, ivCharacter,
          ivClose, ivUser, llContent, rlContent, rlHead, tvContent, tvTime, tvTitle);
    }
    // Every missing-view path ends here, where the kept numeric id is turned into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
