/*
 * Binds view_emotion_state: a LinearLayout root holding an icon ImageView and a TextView. inflate
 * creates the layout and passes it to bind. bind finds both children by ID and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.netease.yunxin.kit.common.ui.databinding;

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

import com.netease.yunxin.kit.common.ui.R;

/**
 * A view binding for the view_emotion_state.xml file
 */
public final class ViewEmotionStateBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same LinearLayout for this and the public rootView field.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final ImageView iconEmotion;

  /**
   * Public alias for the root, so callers can reach it without getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textEmotion;

  private ViewEmotionStateBinding(@NonNull LinearLayout rootView_,
      @NonNull ImageView iconEmotion, @NonNull LinearLayout rootView,
      @NonNull TextView textEmotion) {
    this.rootView_ = rootView_;
    this.iconEmotion = iconEmotion;
    this.rootView = rootView;
    this.textEmotion = textEmotion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ViewEmotionStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmotionStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens in the next step, so a
    // null parent needs attachToParent false.
    View view = inflater.inflate(R.layout.view_emotion_state, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ViewEmotionStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_emotion;
      ImageView iconEmotion = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconEmotion == null) {
        break missingId;
      }

      // The root needs no lookup; it is cast once and reused for the public rootView field, so a
      // non-LinearLayout root throws ClassCastException.
      LinearLayout rootView1 = (LinearLayout) rootView;

      id = R.id.text_emotion;
      TextView textEmotion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textEmotion == null) {
        break missingId;
      }

      return new ViewEmotionStateBinding((LinearLayout) rootView, iconEmotion, rootView1,
          textEmotion);
    }
    // id still holds the last ID looked up, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
