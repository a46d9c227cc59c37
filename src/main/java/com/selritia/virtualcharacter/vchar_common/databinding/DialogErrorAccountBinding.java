/*
 * Wraps the dialog_error_account layout, a LinearLayout root with a confirm TextView, a close
 * ImageView, a content LinearLayout and three further TextViews. Both inflate overloads funnel
 * into bind. bind resolves all six children by ID in declaration order and either returns a
 * binding with every field set or throws naming the first absent ID.
 */
package com.selritia.virtualcharacter.vchar_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selritia.virtualcharacter.vchar_common.R;

public final class DialogErrorAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTips;

  private DialogErrorAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirm,
      @NonNull ImageView ivClose, @NonNull LinearLayout llContent, @NonNull TextView tvContent,
      @NonNull TextView tvRight, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.llContent = llContent;
    this.tvContent = tvContent;
    this.tvRight = tvRight;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErrorAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching through the inflater keeps the returned view as the layout's own root, which
    // bind casts; attaching there would return parent instead.
    View root = inflater.inflate(R.layout.dialog_error_account, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogErrorAccountBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // The six lookups run in order btn_confirm, iv_close, ll_content, tv_content, tv_right,
    // tv_tips; if tv_content and tv_tips are both missing, the message names tv_content.
    missingId: {
      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Needs a LinearLayout root; otherwise ClassCastException is thrown after all six lookups
      // have succeeded.
      return new DialogErrorAccountBinding((LinearLayout) rootView, btnConfirm, ivClose, llContent,
          tvContent, tvRight, tvTips);
    }
    // The failure surfaces as a NullPointerException carrying the resource name, so callers
    // catching by type see an NPE rather than a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
