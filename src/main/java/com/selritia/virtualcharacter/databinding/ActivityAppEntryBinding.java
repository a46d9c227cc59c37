/*
 * Typed view binding for the activity_app_entry layout, whose ConstraintLayout root has no child
 * views bound by id. The inflate overloads create the view and pass it to bind, which only checks
 * it for null and casts it.
 */
package com.selritia.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selritia.virtualcharacter.R;

public final class ActivityAppEntryBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  private ActivityAppEntryBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so that bind gets the layout root itself; the view is
    // added to parent by hand, and only when asked.
    View root = inflater.inflate(R.layout.activity_app_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppEntryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new ActivityAppEntryBinding((ConstraintLayout) rootView);
  }
}
