/*
 * Binds the views of the fun_chat_message_text_audio_view_holder layout to typed fields, so
 * callers reach each child without looking it up themselves. Both inflate overloads end in bind,
 * which looks up the five required children in a fixed order. It then either builds the binding or
 * throws, naming the first id it could not find, so every public field of a built binding is
 * non-null.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.yunxin.kit.chatkit.ui.R;

public final class FunChatMessageTextAudioViewHolderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView messageShowText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private FunChatMessageTextAudioViewHolderBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull RelativeLayout container,
      @NonNull TextView messageShowText, @NonNull TextView messageText, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.animation = animation;
    this.container = container;
    this.messageShowText = messageShowText;
    this.messageText = messageText;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunChatMessageTextAudioViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against and are
    // dropped, so use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatMessageTextAudioViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, while a non-null parent still supplies
    // layout params; attaching is done by hand below, which needs parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fun_chat_message_text_audio_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatMessageTextAudioViewHolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.animation;
      // Searches the children of rootView, not rootView itself; a view of another class under this
      // id fails the assignment with ClassCastException instead of breaking out.
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.messageShowText;
      TextView messageShowText = ViewBindings.findChildViewById(rootView, id);
      if (messageShowText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the cast assumes the layout's top element
      // is a RelativeLayout.
      return new FunChatMessageTextAudioViewHolderBinding((RelativeLayout) rootView, animation,
          container, messageShowText, messageText, tvTime);
    }
    // id still holds the value set just before the failed lookup, for example R.id.messageText
    // when the first three were found, and getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
