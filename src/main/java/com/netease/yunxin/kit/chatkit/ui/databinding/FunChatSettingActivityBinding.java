/*
 * Maps the fun_chat_setting_activity layout, which has a LinearLayout root, onto thirteen typed
 * fields: a BackTitleBar, a ContactAvatarView, an ImageView, two TextViews, three SwitchCompat
 * toggles, layout containers and a plain View. bind checks the thirteen ids one after another and
 * stops at the first one that is absent, throwing with its name. Only when all are found does it
 * call the private constructor, so a created binding never has a null field. The two inflate
 * overloads differ only in whether a parent is given.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.fun.view.BackTitleBar;
import com.netease.yunxin.kit.common.ui.widgets.ContactAvatarView;

public final class FunChatSettingActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addIv;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View aiPinDivider;

  @NonNull
  public final FrameLayout aiPinLayout;

  @NonNull
  public final SwitchCompat aiPinSC;

  @NonNull
  public final ContactAvatarView avatarView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView noTeamNameTv;

  @NonNull
  public final RelativeLayout notifyLayout;

  @NonNull
  public final SwitchCompat notifySC;

  @NonNull
  public final RelativeLayout pinLayout;

  @NonNull
  public final RelativeLayout stickTopLayout;

  @NonNull
  public final SwitchCompat stickTopSC;

  @NonNull
  public final BackTitleBar titleBarView;

  /**
   * Takes every view already resolved; only bind calls it, so the non-null contract on the fields
   * rests on bind's checks.
   */
  private FunChatSettingActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView addIv,
      @NonNull View aiPinDivider, @NonNull FrameLayout aiPinLayout,
      @NonNull SwitchCompat aiPinSC, @NonNull ContactAvatarView avatarView,
      @NonNull TextView nameTv, @NonNull TextView noTeamNameTv,
      @NonNull RelativeLayout notifyLayout, @NonNull SwitchCompat notifySC,
      @NonNull RelativeLayout pinLayout, @NonNull RelativeLayout stickTopLayout,
      @NonNull SwitchCompat stickTopSC, @NonNull BackTitleBar titleBarView) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.aiPinDivider = aiPinDivider;
    this.aiPinLayout = aiPinLayout;
    this.aiPinSC = aiPinSC;
    this.avatarView = avatarView;
    this.nameTv = nameTv;
    this.noTeamNameTv = noTeamNameTv;
    this.notifyLayout = notifyLayout;
    this.notifySC = notifySC;
    this.pinLayout = pinLayout;
    this.stickTopLayout = stickTopLayout;
    this.stickTopSC = stickTopSC;
    this.titleBarView = titleBarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunChatSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always what gets returned, even when a parent is given, because false is passed
    // here; the caller's flag is applied by addView below.
    View root = inflater.inflate(R.layout.fun_chat_setting_activity, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatSettingActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Worked case: if only notifySC is absent, lookups one to eight succeed, the ninth leaves id
      // equal to R.id.notifySC and breaks, and the remaining four are never searched.
      id = R.id.addIv;
      ImageView addIv = ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      id = R.id.aiPinDivider;
      View aiPinDivider = ViewBindings.findChildViewById(rootView, id);
      if (aiPinDivider == null) {
        break missingId;
      }

      id = R.id.aiPinLayout;
      FrameLayout aiPinLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiPinLayout == null) {
        break missingId;
      }

      id = R.id.aiPinSC;
      SwitchCompat aiPinSC = ViewBindings.findChildViewById(rootView, id);
      if (aiPinSC == null) {
        break missingId;
      }

      id = R.id.avatarView;
      // ContactAvatarView here and BackTitleBar below are the kit's own widget classes, resolved
      // the same way as the platform views.
      ContactAvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.noTeamNameTv;
      TextView noTeamNameTv = ViewBindings.findChildViewById(rootView, id);
      if (noTeamNameTv == null) {
        break missingId;
      }

      id = R.id.notifyLayout;
      RelativeLayout notifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (notifyLayout == null) {
        break missingId;
      }

      id = R.id.notifySC;
      SwitchCompat notifySC = ViewBindings.findChildViewById(rootView, id);
      if (notifySC == null) {
        break missingId;
      }

      id = R.id.pinLayout;
      RelativeLayout pinLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout == null) {
        break missingId;
      }

      id = R.id.stickTopLayout;
      RelativeLayout stickTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickTopLayout == null) {
        break missingId;
      }

      id = R.id.stickTopSC;
      SwitchCompat stickTopSC = ViewBindings.findChildViewById(rootView, id);
      if (stickTopSC == null) {
        break missingId;
      }

      id = R.id.titleBarView;
      BackTitleBar titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a LinearLayout; bind on any other root throws
      // ClassCastException even when all thirteen children exist.
      return new FunChatSettingActivityBinding((LinearLayout) rootView, addIv, aiPinDivider,
          aiPinLayout, aiPinSC, avatarView, nameTv, noTeamNameTv, notifyLayout, notifySC, pinLayout,
          stickTopLayout, stickTopSC, titleBarView);
    }
    // Converts the numeric id into its resource name, so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on the return value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
