/*
 * Holds the five views of the emoji picker panel as typed fields. inflate builds the tree from
 * R.layout.emoji_layout and hands its root to bind. bind looks up each child by id in a fixed
 * order and builds an instance only once all five are found. getRoot gives callers the FrameLayout
 * to add or show.
 */
package com.selritia.virtualcharacter.vchar_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selritia.virtualcharacter.vchar_common.R;
import com.selritia.virtualcharacter.vchar_common.input.ExpandableGridView;

/**
 * Binding for R.layout.emoji_layout: the recent row and full grid of the emoji picker, with its
 * delete and send buttons.
 */
public final class EmojiLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ExpandableGridView emojiCurrent;

  @NonNull
  public final ExpandableGridView emojiGrid;

  @NonNull
  public final TextView emojiSendTv;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final RelativeLayout rlBottom;

  private EmojiLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ExpandableGridView emojiCurrent, @NonNull ExpandableGridView emojiGrid,
      @NonNull TextView emojiSendTv, @NonNull ImageView ivDelete,
      @NonNull RelativeLayout rlBottom) {
    this.rootView = rootView;
    this.emojiCurrent = emojiCurrent;
    this.emojiGrid = emojiGrid;
    this.emojiSendTv = emojiSendTv;
    this.ivDelete = ivDelete;
    this.rlBottom = rlBottom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to size the root's layout params. Attaching happens in the next
    // step, so bind always receives the new root itself; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.emoji_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first missing view.
    // For example, with emojiGrid absent, the message names emojiGrid even if later views are
    // missing too.
    missingId: {
      id = R.id.emojiCurrent;
      ExpandableGridView emojiCurrent = ViewBindings.findChildViewById(rootView, id);
      if (emojiCurrent == null) {
        break missingId;
      }

      id = R.id.emojiGrid;
      ExpandableGridView emojiGrid = ViewBindings.findChildViewById(rootView, id);
      if (emojiGrid == null) {
        break missingId;
      }

      id = R.id.emoji_send_tv;
      TextView emojiSendTv = ViewBindings.findChildViewById(rootView, id);
      if (emojiSendTv == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.rl_bottom;
      RelativeLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so bind fails with a ClassCastException when given a view
      // of another type.
      return new EmojiLayoutBinding((FrameLayout) rootView, emojiCurrent, emojiGrid, emojiSendTv,
          ivDelete, rlBottom);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
