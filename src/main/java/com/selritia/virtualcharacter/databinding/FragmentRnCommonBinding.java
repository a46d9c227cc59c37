/*
 * Typed view binding for fragment_rn_common. Its LinearLayout root holds a background image, an
 * inner page LinearLayout and a tips text view. inflate creates the layout detached and optionally
 * adds it to parent before calling bind. bind resolves the three children by id and throws a
 * NullPointerException naming the first one missing.
 */
package com.selritia.virtualcharacter.databinding;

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

import com.selritia.virtualcharacter.R;

public final class FragmentRnCommonBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPageBg;

  /**
   * An inner LinearLayout found by id, distinct from the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout llPage;

  @NonNull
  public final TextView tvTips;

  private FragmentRnCommonBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPageBg,
      @NonNull LinearLayout llPage, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.ivPageBg = ivPageBg;
    this.llPage = llPage;
    this.tvTips = tvTips;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRnCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRnCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_rn_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRnCommonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order iv_page_bg, ll_page, tv_tips. Each sets id first, so a break leaves
    // the failing id for the message below.
    missingId: {
      id = R.id.iv_page_bg;
      ImageView ivPageBg = ViewBindings.findChildViewById(rootView, id);
      if (ivPageBg == null) {
        break missingId;
      }

      id = R.id.ll_page;
      LinearLayout llPage = ViewBindings.findChildViewById(rootView, id);
      if (llPage == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Built only when all three lookups succeed; the root must be a LinearLayout.
      return new FragmentRnCommonBinding((LinearLayout) rootView, ivPageBg, llPage, tvTips);
    }
    // For example, if tv_tips is absent, id is R.id.tv_tips and getResourceName turns it into the
    // full name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
