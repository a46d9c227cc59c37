/*
 * Wraps the activity_rn_common layout, whose only bound view is the root ConstraintLayout, so bind
 * does no child lookups and cannot fail on a missing view.
 */
package com.selritia.virtualcharacter.vchar_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selritia.virtualcharacter.vchar_common.R;

public final class ActivityRnCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  private ActivityRnCommonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRnCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRnCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rn_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRnCommonBinding bind(@NonNull View rootView) {
    // Gives a named NullPointerException for a null argument despite the NonNull annotation, since
    // casting null would otherwise succeed and store null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootLayout and rootView are the same object, so getRoot() and the rootLayout field refer to
    // one view; a root of any other type throws ClassCastException.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;

    return new ActivityRnCommonBinding((ConstraintLayout) rootView, rootLayout);
  }
}
