/*
 * Wraps the root of the widget_snapshot_4028286094 layout, which exposes no child views. inflate
 * creates the layout unattached, adds it to the parent when asked, and passes it to bind. bind
 * does no id lookups: it only rejects a null root and casts it to RelativeLayout.
 */
package com.selritia.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selritia.virtualcharacter.R;

public final class WidgetSnapshot4028286094Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private WidgetSnapshot4028286094Binding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSnapshot4028286094Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSnapshot4028286094Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_snapshot_4028286094, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSnapshot4028286094Binding bind(@NonNull View rootView) {
    // Without child lookups nothing else would reject a null root, so it is checked explicitly
    // here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the layout's root element is not a RelativeLayout.
    return new WidgetSnapshot4028286094Binding((RelativeLayout) rootView);
  }
}
