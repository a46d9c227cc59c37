/*
 * Binds the fl_level_up layout, whose views are inflated straight into a caller-supplied parent,
 * so that parent becomes the binding's root. The one inflate overload requires the parent,
 * inflates into it and then calls bind on it. bind requires gtv_text and iv_level_up and throws,
 * naming the first one missing.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;

@SuppressWarnings("unchecked")
public final class FlLevelUpBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView gtvText;

  @NonNull
  public final ImageView ivLevelUp;

  private FlLevelUpBinding(@NonNull View rootView, @NonNull TextView gtvText,
      @NonNull ImageView ivLevelUp) {
    this.rootView = rootView;
    this.gtvText = gtvText;
    this.ivLevelUp = ivLevelUp;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FlLevelUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The parent is mandatory: with none, the inflated views would have nowhere to go and bind
    // would have no root to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // Passing a non-null root attaches the inflated views to parent immediately, so there is no
    // separate attach step.
    inflater.inflate(R.layout.fl_level_up, parent);
    // The binding wraps parent, so getRoot returns the caller's container rather than a new view.
    return bind(parent);
  }

  @NonNull
  public static FlLevelUpBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by name.
    int id;
    // gtv_text is checked before iv_level_up. The first null exits with id still set to that
    // view's id, so only that one is named.
    missingId: {
      id = R.id.gtv_text;
      TextView gtvText = ViewBindings.findChildViewById(rootView, id);
      if (gtvText == null) {
        break missingId;
      }

      id = R.id.iv_level_up;
      ImageView ivLevelUp = ViewBindings.findChildViewById(rootView, id);
      if (ivLevelUp == null) {
        break missingId;
      }

      return new FlLevelUpBinding(rootView, gtvText, ivLevelUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
