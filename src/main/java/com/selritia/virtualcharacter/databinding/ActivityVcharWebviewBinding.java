/*
 * Typed view binding for activity_vchar_webview. Its NoInsetsConstraintLayout root holds a
 * VCharWebView, an error panel with its text, and an included navigation bar. bind looks up each
 * required child in order, stops at the first absent id and throws an exception naming it. The nav
 * bar view is wrapped in its own WebviewBrowseNavBarBinding.
 */
package com.selritia.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selritia.virtualcharacter.R;
import com.selritia.virtualcharacter.vchar_widget.layout.NoInsetsConstraintLayout;
import com.selritia.virtualcharacter.webView.VCharWebView;

public final class ActivityVcharWebviewBinding implements ViewBinding {

  @NonNull
  private final NoInsetsConstraintLayout rootView;

  @NonNull
  public final TextView errorTv;

  @NonNull
  public final VCharWebView myWebView;

  /**
   * A nested binding rather than a view, built from the included nav_bar view.
   */
  @NonNull
  public final WebviewBrowseNavBarBinding navBar;

  @NonNull
  public final RelativeLayout rlError;

  /**
   * The same object as rootView, because bind casts the root once for each field.
   */
  @NonNull
  public final NoInsetsConstraintLayout rootLayout;

  private ActivityVcharWebviewBinding(@NonNull NoInsetsConstraintLayout rootView,
      @NonNull TextView errorTv, @NonNull VCharWebView myWebView,
      @NonNull WebviewBrowseNavBarBinding navBar, @NonNull RelativeLayout rlError,
      @NonNull NoInsetsConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.errorTv = errorTv;
    this.myWebView = myWebView;
    this.navBar = navBar;
    this.rlError = rlError;
    this.rootLayout = rootLayout;
  }

  @NonNull
  @Override
  public NoInsetsConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVcharWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVcharWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vchar_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVcharWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.errorTv;
      TextView errorTv = ViewBindings.findChildViewById(rootView, id);
      if (errorTv == null) {
        break missingId;
      }

      id = R.id.myWebView;
      VCharWebView myWebView = ViewBindings.findChildViewById(rootView, id);
      if (myWebView == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      // Looked up as a plain View, since it is needed only by the nested binding's bind.
      View navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }
      // Runs before rl_error is looked up, so the nav bar is bound even on a pass that later fails
      // on rl_error.
      WebviewBrowseNavBarBinding binding_navBar = WebviewBrowseNavBarBinding.bind(navBar);

      id = R.id.rl_error;
      RelativeLayout rlError = ViewBindings.findChildViewById(rootView, id);
      if (rlError == null) {
        break missingId;
      }

      // The root serves both as the binding's root and as the rootLayout field; no lookup is
      // needed because it is rootView itself.
      NoInsetsConstraintLayout rootLayout = (NoInsetsConstraintLayout) rootView;

      return new ActivityVcharWebviewBinding((NoInsetsConstraintLayout) rootView, errorTv,
          myWebView, binding_navBar, rlError, rootLayout);
    }
    // id holds the last id tried; for example, if errorTv is found but myWebView is missing, the
    // message names myWebView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
