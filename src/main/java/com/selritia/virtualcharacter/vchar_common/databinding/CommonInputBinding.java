/*
 * Wraps the common_input layout: a ConstraintLayout holding an input bar with edit text, send view
 * and radio buttons, emoji views, an actions ViewPager2, image preview views and mask views. The
 * inflate overloads create the tree and pass it to bind. bind resolves twenty of the twenty-one
 * public views by ID in declaration order and takes inputRoot from the root itself. The instance
 * is built only when every lookup succeeds; callers then use the public fields directly, and the
 * fields stay fixed for the binding's lifetime.
 */
package com.selritia.virtualcharacter.vchar_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selritia.virtualcharacter.vchar_common.R;
import com.selritia.virtualcharacter.vchar_common.input.CommonRoundFrameLayout;
import com.selritia.virtualcharacter.vchar_common.input.CustomClipEditText;
import com.selritia.virtualcharacter.vchar_common.input.EmojiPickerView;
import com.selritia.virtualcharacter.vchar_common.input.ExpandableGridView;

public final class CommonInputBinding implements ViewBinding {
  /**
   * Same object as inputRoot once bind succeeds; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 actionsPanelVp;

  @NonNull
  public final View bottomMask;

  @NonNull
  public final View bottomSolidMask;

  @NonNull
  public final ExpandableGridView emojiCurrent;

  @NonNull
  public final EmojiPickerView emojiPickerView;

  @NonNull
  public final RadioButton inputAtRb;

  @NonNull
  public final LinearLayout inputBarLayout;

  @NonNull
  public final RadioButton inputEmojiRb;

  @NonNull
  public final CustomClipEditText inputEt;

  @NonNull
  public final View inputExtPanel;

  @NonNull
  public final RadioButton inputImageRb;

  @NonNull
  public final CommonRoundFrameLayout inputLayout;

  @NonNull
  public final FrameLayout inputMoreLayout;

  @NonNull
  public final LinearLayout inputRightLayout;

  @NonNull
  public final ConstraintLayout inputRoot;

  @NonNull
  public final TextView inputSend;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivImageClose;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout rlMask;

  @NonNull
  public final CommonRoundFrameLayout rlSelectImage;

  /**
   * Parameter order must match the argument order in bind. Neighbours often share a type (three
   * RadioButtons, four LinearLayouts, two ImageViews, two CommonRoundFrameLayouts), so a swapped
   * pair would still compile and silently bind the wrong view.
   */
  private CommonInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 actionsPanelVp, @NonNull View bottomMask, @NonNull View bottomSolidMask,
      @NonNull ExpandableGridView emojiCurrent, @NonNull EmojiPickerView emojiPickerView,
      @NonNull RadioButton inputAtRb, @NonNull LinearLayout inputBarLayout,
      @NonNull RadioButton inputEmojiRb, @NonNull CustomClipEditText inputEt,
      @NonNull View inputExtPanel, @NonNull RadioButton inputImageRb,
      @NonNull CommonRoundFrameLayout inputLayout, @NonNull FrameLayout inputMoreLayout,
      @NonNull LinearLayout inputRightLayout, @NonNull ConstraintLayout inputRoot,
      @NonNull TextView inputSend, @NonNull ImageView ivImage, @NonNull ImageView ivImageClose,
      @NonNull LinearLayout llContent, @NonNull LinearLayout rlMask,
      @NonNull CommonRoundFrameLayout rlSelectImage) {
    this.rootView = rootView;
    this.actionsPanelVp = actionsPanelVp;
    this.bottomMask = bottomMask;
    this.bottomSolidMask = bottomSolidMask;
    this.emojiCurrent = emojiCurrent;
    this.emojiPickerView = emojiPickerView;
    this.inputAtRb = inputAtRb;
    this.inputBarLayout = inputBarLayout;
    this.inputEmojiRb = inputEmojiRb;
    this.inputEt = inputEt;
    this.inputExtPanel = inputExtPanel;
    this.inputImageRb = inputImageRb;
    this.inputLayout = inputLayout;
    this.inputMoreLayout = inputMoreLayout;
    this.inputRightLayout = inputRightLayout;
    this.inputRoot = inputRoot;
    this.inputSend = inputSend;
    this.ivImage = ivImage;
    this.ivImageClose = ivImageClose;
    this.llContent = llContent;
    this.rlMask = rlMask;
    this.rlSelectImage = rlSelectImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonInputBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes get no parent-derived params, and the tree
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The common_input root must be a ConstraintLayout, since bind casts it twice.
    View root = inflater.inflate(R.layout.common_input, parent, false);
    if (attachToParent) {
      // addView runs on parent directly, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonInputBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Lookups run in field order; when several IDs are absent, only the earliest in this sequence
    // is reported. For example, if both emojiCurrent and inputSend are missing, the message names
    // emojiCurrent.
    missingId: {
      id = R.id.actionsPanelVp;
      // The generic return is cast to the declared type on assignment, so an ID attached to a view
      // of another class throws ClassCastException rather than reaching the missing-view path.
      ViewPager2 actionsPanelVp = ViewBindings.findChildViewById(rootView, id);
      if (actionsPanelVp == null) {
        break missingId;
      }

      id = R.id.bottom_mask;
      View bottomMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomMask == null) {
        break missingId;
      }

      id = R.id.bottom_solid_mask;
      View bottomSolidMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomSolidMask == null) {
        break missingId;
      }

      id = R.id.emojiCurrent;
      ExpandableGridView emojiCurrent = ViewBindings.findChildViewById(rootView, id);
      if (emojiCurrent == null) {
        break missingId;
      }

      id = R.id.emojiPickerView;
      EmojiPickerView emojiPickerView = ViewBindings.findChildViewById(rootView, id);
      if (emojiPickerView == null) {
        break missingId;
      }

      id = R.id.inputAtRb;
      RadioButton inputAtRb = ViewBindings.findChildViewById(rootView, id);
      if (inputAtRb == null) {
        break missingId;
      }

      id = R.id.inputBarLayout;
      LinearLayout inputBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputBarLayout == null) {
        break missingId;
      }

      id = R.id.inputEmojiRb;
      RadioButton inputEmojiRb = ViewBindings.findChildViewById(rootView, id);
      if (inputEmojiRb == null) {
        break missingId;
      }

      id = R.id.inputEt;
      // The view with this ID must be a CustomClipEditText; a plain EditText here fails the cast.
      CustomClipEditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.input_ext_panel;
      View inputExtPanel = ViewBindings.findChildViewById(rootView, id);
      if (inputExtPanel == null) {
        break missingId;
      }

      id = R.id.inputImageRb;
      RadioButton inputImageRb = ViewBindings.findChildViewById(rootView, id);
      if (inputImageRb == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      CommonRoundFrameLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.inputMoreLayout;
      FrameLayout inputMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputMoreLayout == null) {
        break missingId;
      }

      id = R.id.inputRightLayout;
      LinearLayout inputRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputRightLayout == null) {
        break missingId;
      }

      // inputRoot is the root itself, obtained by cast instead of lookup, so it needs no null
      // check and no ID is set before it. A failed cast throws ClassCastException, not the
      // missing-view message.
      ConstraintLayout inputRoot = (ConstraintLayout) rootView;

      id = R.id.inputSend;
      TextView inputSend = ViewBindings.findChildViewById(rootView, id);
      if (inputSend == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_image_close;
      ImageView ivImageClose = ViewBindings.findChildViewById(rootView, id);
      if (ivImageClose == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rl_mask;
      LinearLayout rlMask = ViewBindings.findChildViewById(rootView, id);
      if (rlMask == null) {
        break missingId;
      }

      id = R.id.rl_select_image;
      CommonRoundFrameLayout rlSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectImage == null) {
        break missingId;
      }

      // inputRoot and the first argument are the same object, so getRoot() and inputRoot are
      // interchangeable.
      return new CommonInputBinding((ConstraintLayout) rootView, actionsPanelVp, bottomMask,
          bottomSolidMask, emojiCurrent, emojiPickerView, inputAtRb, inputBarLayout, inputEmojiRb,
          inputEt, inputExtPanel, inputImageRb, inputLayout, inputMoreLayout, inputRightLayout,
          inputRoot, inputSend, ivImage, ivImageClose, llContent, rlMask, rlSelectImage);
    }
    // id holds the ID of the first lookup in the sequence that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
