/*
 * Gives typed access to the views of the chat_collection_activity layout: several LinearLayout
 * sections, a RecyclerView, a plain View, a BackTitleBar, and image and text views. Both inflate
 * overloads create the tree and hand its root to bind. bind checks nine ids in a fixed order and
 * returns a binding only when all of them are present. A missing view stops the lookups at that
 * point and raises a NullPointerException whose message carries that id's resource name. The
 * private constructor stores each view in a final field, so the binding is fixed once built.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.fun.view.BackTitleBar;

public final class ChatCollectionActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout collectionBodyLayout;

  @NonNull
  public final LinearLayout collectionEmptyView;

  @NonNull
  public final TextView collectionNetworkErrorTv;

  @NonNull
  public final RecyclerView collectionRecyclerView;

  /**
   * Typed as a plain View, so any widget class under collection_split_line satisfies the lookup.
   */
  @NonNull
  public final View collectionSplitLine;

  /**
   * The lookup casts to BackTitleBar, so collection_split_line's neighbour id collection_title_bar
   * must name a view of that class or a subclass.
   */
  @NonNull
  public final BackTitleBar collectionTitleBar;

  @NonNull
  public final LinearLayout collectionTopLayout;

  @NonNull
  public final ImageView emptyIv;

  @NonNull
  public final TextView emptyTv;

  /**
   * Private; bind calls it only after all nine lookups have returned non-null views.
   */
  private ChatCollectionActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout collectionBodyLayout, @NonNull LinearLayout collectionEmptyView,
      @NonNull TextView collectionNetworkErrorTv, @NonNull RecyclerView collectionRecyclerView,
      @NonNull View collectionSplitLine, @NonNull BackTitleBar collectionTitleBar,
      @NonNull LinearLayout collectionTopLayout, @NonNull ImageView emptyIv,
      @NonNull TextView emptyTv) {
    this.rootView = rootView;
    this.collectionBodyLayout = collectionBodyLayout;
    this.collectionEmptyView = collectionEmptyView;
    this.collectionNetworkErrorTv = collectionNetworkErrorTv;
    this.collectionRecyclerView = collectionRecyclerView;
    this.collectionSplitLine = collectionSplitLine;
    this.collectionTitleBar = collectionTitleBar;
    this.collectionTopLayout = collectionTopLayout;
    this.emptyIv = emptyIv;
    this.emptyTv = emptyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCollectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. The root is attached afterwards with
   * addView, so attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ChatCollectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_collection_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCollectionActivityBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // id holds the id being sought at each step, so a break carries the first missing id out of
    // the block. For example, if only empty_tv is absent, all eight earlier lookups succeed and
    // the message names empty_tv.
    missingId: {
      id = R.id.collection_body_layout;
      LinearLayout collectionBodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectionBodyLayout == null) {
        break missingId;
      }

      id = R.id.collection_empty_view;
      LinearLayout collectionEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (collectionEmptyView == null) {
        break missingId;
      }

      id = R.id.collection_network_error_tv;
      TextView collectionNetworkErrorTv = ViewBindings.findChildViewById(rootView, id);
      if (collectionNetworkErrorTv == null) {
        break missingId;
      }

      id = R.id.collection_recycler_view;
      RecyclerView collectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (collectionRecyclerView == null) {
        break missingId;
      }

      id = R.id.collection_split_line;
      View collectionSplitLine = ViewBindings.findChildViewById(rootView, id);
      if (collectionSplitLine == null) {
        break missingId;
      }

      id = R.id.collection_title_bar;
      BackTitleBar collectionTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (collectionTitleBar == null) {
        break missingId;
      }

      id = R.id.collection_top_layout;
      LinearLayout collectionTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectionTopLayout == null) {
        break missingId;
      }

      // empty_iv and empty_tv lack the collection_ prefix. ChatPinActivityBinding looks up the
      // same two ids in its own layout.
      id = R.id.empty_iv;
      ImageView emptyIv = ViewBindings.findChildViewById(rootView, id);
      if (emptyIv == null) {
        break missingId;
      }

      id = R.id.empty_tv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every lookup, so a root of another type
      // throws ClassCastException instead of the missing-view error.
      return new ChatCollectionActivityBinding((LinearLayout) rootView, collectionBodyLayout,
          collectionEmptyView, collectionNetworkErrorTv, collectionRecyclerView,
          collectionSplitLine, collectionTitleBar, collectionTopLayout, emptyIv, emptyTv);
    }
    // getResourceName turns the numeric id into its package-qualified name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
