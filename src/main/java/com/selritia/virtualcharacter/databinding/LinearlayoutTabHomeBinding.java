/*
 * Binds the four child views of the linearlayout_tab_home layout to typed fields under a
 * RelativeLayout root. Both inflate overloads inflate the layout and then hand the root to bind.
 * bind looks up each required child by id and throws if any is absent, so a built binding holds
 * every view. The private constructor is reached only from bind.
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

import com.airbnb.lottie.LottieAnimationView;
import com.selritia.virtualcharacter.R;

public final class LinearlayoutTabHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView tabLottie;

  @NonNull
  public final TextView tabNotice;

  @NonNull
  public final View tabNoticeDot;

  @NonNull
  public final TextView tabText;

  private LinearlayoutTabHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView tabLottie, @NonNull TextView tabNotice,
      @NonNull View tabNoticeDot, @NonNull TextView tabText) {
    this.rootView = rootView;
    this.tabLottie = tabLottie;
    this.tabNotice = tabNotice;
    this.tabNoticeDot = tabNoticeDot;
    this.tabText = tabText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearlayoutTabHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearlayoutTabHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent only supplies layout params;
    // attaching is a separate addView, and that step needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.linearlayout_tab_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearlayoutTabHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id that failed.
    // The error below therefore names the first missing view in lookup order, tab_lottie first.
    missingId: {
      id = R.id.tab_lottie;
      LottieAnimationView tabLottie = ViewBindings.findChildViewById(rootView, id);
      if (tabLottie == null) {
        break missingId;
      }

      id = R.id.tab_notice;
      TextView tabNotice = ViewBindings.findChildViewById(rootView, id);
      if (tabNotice == null) {
        break missingId;
      }

      id = R.id.tab_notice_dot;
      View tabNoticeDot = ViewBindings.findChildViewById(rootView, id);
      if (tabNoticeDot == null) {
        break missingId;
      }

      id = R.id.tab_text;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other root throws
      // ClassCastException here.
      return new LinearlayoutTabHomeBinding((RelativeLayout) rootView, tabLottie, tabNotice,
          tabNoticeDot, tabText);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
