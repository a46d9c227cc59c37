/*
 * Wraps the view_media_display layout: a FrameLayout root with two ImageViews and an
 * EmptyControlVideo player, which bind finds by id after inflate builds the tree. A binding is
 * returned only when all three views are present. Otherwise bind throws, naming the first missing
 * id in the order imageView, propBg, videoPlayer.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.view.background.EmptyControlVideo;

public final class ViewMediaDisplayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView propBg;

  /**
   * Typed as EmptyControlVideo; a view under R.id.videoPlayer of another class fails with
   * ClassCastException at the lookup in bind.
   */
  @NonNull
  public final EmptyControlVideo videoPlayer;

  private ViewMediaDisplayBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView propBg, @NonNull EmptyControlVideo videoPlayer) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.propBg = propBg;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMediaDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMediaDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; it is added to parent afterwards, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_media_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMediaDisplayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.propBg;
      ImageView propBg = ViewBindings.findChildViewById(rootView, id);
      if (propBg == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      EmptyControlVideo videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      return new ViewMediaDisplayBinding((FrameLayout) rootView, imageView, propBg, videoPlayer);
    }
    // For example, if propBg is absent, id was last set to R.id.propBg and its resource name goes
    // into the message; videoPlayer is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
