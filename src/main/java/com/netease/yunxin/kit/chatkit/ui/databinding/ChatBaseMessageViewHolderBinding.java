/*
 * Binds the chat_base_message_view_holder layout to typed fields. inflate builds the layout and
 * passes its root to bind, which finds each of the ten required child views by id and builds the
 * binding from them. The root must be a LinearLayout, because bind casts it. If any child is
 * missing, bind throws with the resource name of the first id it could not find, and no binding is
 * built.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.common.ui.widgets.ContactAvatarView;

/**
 * The frame of every chat message row: time, selection box,
     avatars and the container the row's own content goes into.
 */
public final class ChatBaseMessageViewHolderBinding implements ViewBinding {
  /**
   * The inflated root, which is exposed through getRoot rather than as a public field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final CheckBox messageSelect;

  @NonNull
  public final ConstraintLayout contentWithAllLayer;

  @NonNull
  public final ContactAvatarView otherUserAvatar;

  @NonNull
  public final ContactAvatarView myAvatar;

  @NonNull
  public final LinearLayout messageTopGroup;

  @NonNull
  public final View msgBgLayout;

  @NonNull
  public final FrameLayout messageContainer;

  @NonNull
  public final LinearLayout messageBottomGroup;

  @NonNull
  public final LinearLayout llSignal;

  /**
   * The constructor is private, so instances come only from bind, and only after every view has
   * been found.
   */
  private ChatBaseMessageViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageTime, @NonNull CheckBox messageSelect,
      @NonNull ConstraintLayout contentWithAllLayer, @NonNull ContactAvatarView otherUserAvatar,
      @NonNull ContactAvatarView myAvatar, @NonNull LinearLayout messageTopGroup,
      @NonNull View msgBgLayout, @NonNull FrameLayout messageContainer,
      @NonNull LinearLayout messageBottomGroup, @NonNull LinearLayout llSignal) {
    this.rootView = rootView;
    this.messageTime = messageTime;
    this.messageSelect = messageSelect;
    this.contentWithAllLayer = contentWithAllLayer;
    this.otherUserAvatar = otherUserAvatar;
    this.myAvatar = myAvatar;
    this.messageTopGroup = messageTopGroup;
    this.msgBgLayout = msgBgLayout;
    this.messageContainer = messageContainer;
    this.messageBottomGroup = messageBottomGroup;
    this.llSignal = llSignal;
  }

  /**
   * Returns the same root that was passed to bind, the layout's top LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatBaseMessageViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBaseMessageViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; attaching is done by hand so bind gets this layout's root.
    View root = inflater.inflate(R.layout.chat_base_message_view_holder, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBaseMessageViewHolderBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id for the message below.
    int id;
    // A lookup that returns null breaks out of this block, so the return inside it is reached only
    // when all ten views exist.
    missingId: {
      // findChildViewById searches below the root, not the root itself, so these views may sit at
      // any depth.
      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.messageSelect;
      CheckBox messageSelect = ViewBindings.findChildViewById(rootView, id);
      if (messageSelect == null) {
        break missingId;
      }

      id = R.id.contentWithAllLayer;
      ConstraintLayout contentWithAllLayer = ViewBindings.findChildViewById(rootView, id);
      if (contentWithAllLayer == null) {
        break missingId;
      }

      id = R.id.otherUserAvatar;
      ContactAvatarView otherUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (otherUserAvatar == null) {
        break missingId;
      }

      id = R.id.myAvatar;
      ContactAvatarView myAvatar = ViewBindings.findChildViewById(rootView, id);
      if (myAvatar == null) {
        break missingId;
      }

      id = R.id.messageTopGroup;
      LinearLayout messageTopGroup = ViewBindings.findChildViewById(rootView, id);
      if (messageTopGroup == null) {
        break missingId;
      }

      // msgBgLayout is bound as a plain View, so a view of any type with this id is accepted.
      id = R.id.msgBgLayout;
      View msgBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (msgBgLayout == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      FrameLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.messageBottomGroup;
      LinearLayout messageBottomGroup = ViewBindings.findChildViewById(rootView, id);
      if (messageBottomGroup == null) {
        break missingId;
      }

      id = R.id.llSignal;
      // llSignal is the last required view. Adding another required view means one more lookup
      // before the return and one more constructor argument.
      LinearLayout llSignal = ViewBindings.findChildViewById(rootView, id);
      if (llSignal == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ChatBaseMessageViewHolderBinding((LinearLayout) rootView, messageTime,
          messageSelect, contentWithAllLayer, otherUserAvatar, myAvatar, messageTopGroup,
          msgBgLayout, messageContainer, messageBottomGroup, llSignal);
    }
    // id still holds the lookup that failed. For example, if messageTime is found but
    // messageSelect is not, id is R.id.messageSelect here, and its full resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
