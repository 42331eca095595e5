/*
 * Wraps the item_comment layout, a ConstraintLayout root with text views, an AvatarView and an
 * included divider, behind final typed fields. inflate builds the tree and passes it to bind; bind
 * finds each required id in a fixed order, turns the included divider view into its nested
 * binding, and either returns the filled binding or throws naming the first id it could not find.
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

public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView commentLabel;

  /**
   * Holds the nested binding built from the included view under R.id.divider, not that view
   * itself.
   */
  @NonNull
  public final IncludeDividerBinding divider;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final TextView memberLabel;

  @NonNull
  public final TextView timeLabel;

  private ItemCommentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView commentLabel,
      @NonNull IncludeDividerBinding divider, @NonNull AvatarView memberAvatar,
      @NonNull TextView memberLabel, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.commentLabel = commentLabel;
    this.divider = divider;
    this.memberAvatar = memberAvatar;
    this.memberLabel = memberLabel;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives the inflater layout params for the root while false keeps it detached; the flag
    // below attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // commentLabel is checked first; if both commentLabel and time_label are absent, only
      // commentLabel is named.
      id = R.id.commentLabel;
      TextView commentLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentLabel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      // Wrapped as soon as it is found, so if this nested bind throws, member_avatar and the later
      // ids are never checked.
      IncludeDividerBinding binding_divider = IncludeDividerBinding.bind(divider);

      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.member_label;
      TextView memberLabel = ViewBindings.findChildViewById(rootView, id);
      if (memberLabel == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      return new ItemCommentBinding((ConstraintLayout) rootView, commentLabel, binding_divider,
          memberAvatar, memberLabel, timeLabel);
    }
    // getResourceName gives a name ending in id/ and the entry, such as id/member_label; it throws
    // Resources.NotFoundException itself for an id these resources don't know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
