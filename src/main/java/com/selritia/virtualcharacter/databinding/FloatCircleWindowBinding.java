/*
 * Typed view binding for float_circle_window, whose LinearLayout root has no children bound by id,
 * so bind only checks for null and casts. The inflate overloads create the layout detached and
 * attach it to parent only on request.
 */
package com.selritia.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selritia.virtualcharacter.R;

public final class FloatCircleWindowBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  private FloatCircleWindowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatCircleWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatCircleWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.float_circle_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatCircleWindowBinding bind(@NonNull View rootView) {
    // The NonNull annotation does not stop a null at runtime; this check turns a null into a named
    // exception before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a LinearLayout fails this cast.
    return new FloatCircleWindowBinding((LinearLayout) rootView);
  }
}
