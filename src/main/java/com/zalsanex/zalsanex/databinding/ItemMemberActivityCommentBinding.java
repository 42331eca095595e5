/*
 * Binds the item_member_activity_comment layout, whose root is a ConstraintLayout, to a comment
 * label, an avatar view and two text labels. Both inflate overloads inflate the layout and then
 * call bind, which callers can also use on a root they inflated themselves. bind finds the four
 * children by ID in a fixed order, stopping at the first that is absent and throwing a
 * NullPointerException that names it. On success it returns an instance whose fields are never
 * reassigned.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;

public final class ItemMemberActivityCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView commentLabel;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView timeLabel;

  private ItemMemberActivityCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView commentLabel, @NonNull AvatarView memberAvatar, @NonNull TextView textLabel,
      @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.commentLabel = commentLabel;
    this.memberAvatar = memberAvatar;
    this.textLabel = textLabel;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberActivityCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root stays unattached and has no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberActivityCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only shapes the root's layout parameters; when
    // attachToParent is true the root is added explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_member_activity_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberActivityCommentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // A break jumps past the return to the throw, with id holding the failed lookup's ID; only the
    // first missing view is reported.
    missingId: {
      // This ID is spelled in camel case while the other three use underscores; the layout must
      // declare exactly these names, or bind throws.
      id = R.id.commentLabel;
      TextView commentLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentLabel == null) {
        break missingId;
      }

      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.text_label;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a
      // ConstraintLayout.
      return new ItemMemberActivityCommentBinding((ConstraintLayout) rootView, commentLabel,
          memberAvatar, textLabel, timeLabel);
    }
    // Converts the numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
