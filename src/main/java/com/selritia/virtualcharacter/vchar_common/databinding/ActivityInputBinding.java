/*
 * Wraps the activity_input layout so callers reach its root LinearLayout and five child views
 * through typed final fields instead of repeated lookups. Both inflate overloads create the view
 * tree and hand it to bind, which looks up each child by ID in a fixed order and builds the
 * instance only when all five exist. bind can also be called on a tree inflated elsewhere.
 */
package com.selritia.virtualcharacter.vchar_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selritia.virtualcharacter.vchar_common.R;
import com.selritia.virtualcharacter.vchar_common.input.CommonInputView;

public final class ActivityInputBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonInputView commonIv;

  @NonNull
  public final LinearLayout llSearchTips;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final RecyclerView rvSearchCharacter;

  @NonNull
  public final View vBlank;

  private ActivityInputBinding(@NonNull LinearLayout rootView, @NonNull CommonInputView commonIv,
      @NonNull LinearLayout llSearchTips, @NonNull RelativeLayout rlSearch,
      @NonNull RecyclerView rvSearchCharacter, @NonNull View vBlank) {
    this.rootView = rootView;
    this.commonIv = commonIv;
    this.llSearchTips = llSearchTips;
    this.rlSearch = rlSearch;
    this.rvSearchCharacter = rvSearchCharacter;
    this.vBlank = vBlank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to that parent, while false
    // keeps the return value as the layout's own root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.activity_input, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInputBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Each successful lookup falls through to the next; any null breaks out with id still holding
    // the ID just tried, so the code after the block runs only on failure.
    missingId: {
      id = R.id.common_iv;
      CommonInputView commonIv = ViewBindings.findChildViewById(rootView, id);
      if (commonIv == null) {
        break missingId;
      }

      id = R.id.ll_search_tips;
      LinearLayout llSearchTips = ViewBindings.findChildViewById(rootView, id);
      if (llSearchTips == null) {
        break missingId;
      }

      id = R.id.rl_search;
      RelativeLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.rv_search_character;
      RecyclerView rvSearchCharacter = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchCharacter == null) {
        break missingId;
      }

      id = R.id.v_blank;
      View vBlank = ViewBindings.findChildViewById(rootView, id);
      if (vBlank == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityInputBinding((LinearLayout) rootView, commonIv, llSearchTips, rlSearch,
          rvSearchCharacter, vBlank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
