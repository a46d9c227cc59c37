/*
 * Holds typed references to the views of the R.layout.fun_conversation_fragment layout, so callers
 * use fields instead of repeated id lookups. inflate creates the layout and passes the tree to
 * bind. bind can also be called on a tree the caller already has. bind resolves each required
 * child id in a fixed order and throws on the first one it cannot find, so every field of a
 * returned instance is non-null. The root must be a LinearLayout, and getRoot returns it already
 * typed.
 */
package com.netease.yunxin.kit.conversationkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.conversationkit.ui.R;
import com.netease.yunxin.kit.conversationkit.ui.view.ConversationView;

/**
 * Every field is final and set only by the private constructor, which only bind calls after all
 * eighteen lookups have succeeded. Each field points at a view inside the tree that getRoot
 * returns.
 */
public final class FunConversationFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so callers always see the root typed as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ConversationView conversationView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final TextView errorTv;

  @NonNull
  public final View horizontalLine;

  @NonNull
  public final RecyclerView horizontalRecyclerView;

  @NonNull
  public final ImageView ivCloseNotice;

  @NonNull
  public final ImageView ivMuteList;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final RelativeLayout llNotice;

  @NonNull
  public final LinearLayout llNoticeContent;

  @NonNull
  public final LinearLayout llRewards;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final TextView tvAcceptNotice;

  @NonNull
  public final TextView tvRewards;

  /**
   * Takes the found views in the same order as the fields. Being private, it can only be reached
   * through bind, which has already checked each argument for null.
   */
  private FunConversationFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bodyLayout, @NonNull LinearLayout contentLayout,
      @NonNull ConversationView conversationView, @NonNull LinearLayout emptyLayout,
      @NonNull TextView emptyTv, @NonNull TextView errorTv, @NonNull View horizontalLine,
      @NonNull RecyclerView horizontalRecyclerView, @NonNull ImageView ivCloseNotice,
      @NonNull ImageView ivMuteList, @NonNull ImageView ivTitle, @NonNull LinearLayout llError,
      @NonNull RelativeLayout llNotice, @NonNull LinearLayout llNoticeContent,
      @NonNull LinearLayout llRewards, @NonNull RelativeLayout topLayout,
      @NonNull TextView tvAcceptNotice, @NonNull TextView tvRewards) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.contentLayout = contentLayout;
    this.conversationView = conversationView;
    this.emptyLayout = emptyLayout;
    this.emptyTv = emptyTv;
    this.errorTv = errorTv;
    this.horizontalLine = horizontalLine;
    this.horizontalRecyclerView = horizontalRecyclerView;
    this.ivCloseNotice = ivCloseNotice;
    this.ivMuteList = ivMuteList;
    this.ivTitle = ivTitle;
    this.llError = llError;
    this.llNotice = llNotice;
    this.llNoticeContent = llNoticeContent;
    this.llRewards = llRewards;
    this.topLayout = topLayout;
    this.tvAcceptNotice = tvAcceptNotice;
    this.tvRewards = tvRewards;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_* attributes on the root of the XML are not resolved
   * against any container. Use the three-argument form when the parent is known.
   */
  @NonNull
  public static FunConversationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static FunConversationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and adds the view by hand afterwards. With true, the inflater
    // would return the parent rather than the inflated root that bind needs. The parent is still
    // used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.fun_conversation_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a LinearLayout and which contains all eighteen ids. For
   * example, if bodyLayout is found but contentLayout is not, the block ends with id equal to
   * R.id.contentLayout, the remaining sixteen lookups never run, and the exception names
   * contentLayout.
   */
  @NonNull
  public static FunConversationFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is declared outside this labelled block so that it still holds the failing id after a
    // break. The view locals live inside because only the success path needs them.
    missingId: {
    RelativeLayout bodyLayout;
    LinearLayout contentLayout;
    ConversationView conversationView;
    LinearLayout emptyLayout;
    TextView emptyTv;
    TextView errorTv;
    View horizontalLine;
    RecyclerView horizontalRecyclerView;
    ImageView ivCloseNotice;
    ImageView ivMuteList;
    ImageView ivTitle;
    LinearLayout llError;
    RelativeLayout llNotice;
    LinearLayout llNoticeContent;
    LinearLayout llRewards;
    RelativeLayout topLayout;
    TextView tvAcceptNotice;
    TextView tvRewards;
    // The order of these lookups decides which id is reported when several views are absent at
    // once.
    id = R.id.bodyLayout;
    bodyLayout = ViewBindings.findChildViewById(rootView, id);
    if (bodyLayout == null) {
      break missingId;
    }

    id = R.id.contentLayout;
    contentLayout = ViewBindings.findChildViewById(rootView, id);
    if (contentLayout == null) {
      break missingId;
    }

    id = R.id.conversationView;
    conversationView = ViewBindings.findChildViewById(rootView, id);
    if (conversationView == null) {
      break missingId;
    }

    id = R.id.emptyLayout;
    emptyLayout = ViewBindings.findChildViewById(rootView, id);
    if (emptyLayout == null) {
      break missingId;
    }

    id = R.id.empty_tv;
    emptyTv = ViewBindings.findChildViewById(rootView, id);
    if (emptyTv == null) {
      break missingId;
    }

    id = R.id.errorTv;
    errorTv = ViewBindings.findChildViewById(rootView, id);
    if (errorTv == null) {
      break missingId;
    }

    id = R.id.horizontalLine;
    horizontalLine = ViewBindings.findChildViewById(rootView, id);
    if (horizontalLine == null) {
      break missingId;
    }

    id = R.id.horizontalRecyclerView;
    horizontalRecyclerView = ViewBindings.findChildViewById(rootView, id);
    if (horizontalRecyclerView == null) {
      break missingId;
    }

    id = R.id.iv_close_notice;
    ivCloseNotice = ViewBindings.findChildViewById(rootView, id);
    if (ivCloseNotice == null) {
      break missingId;
    }

    id = R.id.iv_mute_list;
    ivMuteList = ViewBindings.findChildViewById(rootView, id);
    if (ivMuteList == null) {
      break missingId;
    }

    id = R.id.iv_title;
    ivTitle = ViewBindings.findChildViewById(rootView, id);
    if (ivTitle == null) {
      break missingId;
    }

    id = R.id.ll_error;
    llError = ViewBindings.findChildViewById(rootView, id);
    if (llError == null) {
      break missingId;
    }

    id = R.id.ll_notice;
    llNotice = ViewBindings.findChildViewById(rootView, id);
    if (llNotice == null) {
      break missingId;
    }

    id = R.id.ll_notice_content;
    llNoticeContent = ViewBindings.findChildViewById(rootView, id);
    if (llNoticeContent == null) {
      break missingId;
    }

    id = R.id.ll_rewards;
    llRewards = ViewBindings.findChildViewById(rootView, id);
    if (llRewards == null) {
      break missingId;
    }

    id = R.id.topLayout;
    topLayout = ViewBindings.findChildViewById(rootView, id);
    if (topLayout == null) {
      break missingId;
    }

    id = R.id.tv_accept_notice;
    tvAcceptNotice = ViewBindings.findChildViewById(rootView, id);
    if (tvAcceptNotice == null) {
      break missingId;
    }

    id = R.id.tv_rewards;
    tvRewards = ViewBindings.findChildViewById(rootView, id);
    if (tvRewards == null) {
      break missingId;
    }

    // The root is cast only after every lookup has succeeded. A root that is not a LinearLayout
    // fails here with ClassCastException instead of the missing-view error.
    return new FunConversationFragmentBinding((LinearLayout) rootView, bodyLayout, contentLayout,
        conversationView, emptyLayout, emptyTv, errorTv, horizontalLine, horizontalRecyclerView,
        ivCloseNotice, ivMuteList, ivTitle, llError, llNotice, llNoticeContent, llRewards,
        topLayout, tvAcceptNotice, tvRewards);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message ends
    // in something like id/contentLayout rather than a raw number. If these resources do not know
    // the id, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
