/*
 * Binds the webview_browse_nav_bar layout, a back icon, a close icon, a title and a navigation
 * bar, to typed fields under a LinearLayout root. inflate creates the view tree and delegates to
 * bind, which checks each required child by id and throws on the first one absent. A binding thus
 * exists only when all four views were found. getRoot returns the LinearLayout that bind cast from
 * its argument.
 */
package com.selritia.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selritia.virtualcharacter.R;

public final class WebviewBrowseNavBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backCloseIcon;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView backNavTitle;

  @NonNull
  public final RelativeLayout navigationBar;

  private WebviewBrowseNavBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backCloseIcon, @NonNull ImageView backIcon,
      @NonNull TextView backNavTitle, @NonNull RelativeLayout navigationBar) {
    this.rootView = rootView;
    this.backCloseIcon = backCloseIcon;
    this.backIcon = backIcon;
    this.backNavTitle = backNavTitle;
    this.navigationBar = navigationBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewBrowseNavBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewBrowseNavBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching; attaching happens only through the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.webview_browse_nav_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewBrowseNavBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookup order is back_close_icon, back_icon, back_nav_title, navigation_bar. Breaking out
    // leaves id on the first one not found, which the message below names.
    missingId: {
      id = R.id.back_close_icon;
      ImageView backCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (backCloseIcon == null) {
        break missingId;
      }

      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.back_nav_title;
      TextView backNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (backNavTitle == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      RelativeLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      // The root must really be a LinearLayout, otherwise the cast throws ClassCastException
      // before any binding is returned.
      return new WebviewBrowseNavBarBinding((LinearLayout) rootView, backCloseIcon, backIcon,
          backNavTitle, navigationBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
