/*
 * Binds the item_member_summary_large layout. It has the same display name, follow CheckBox,
 * avatar and more button as the plain summary row, plus a username, a title container and an
 * included divider. inflate builds the tree, and bind looks up seven children by id, turning the
 * divider view into a nested IncludeDividerBinding. The private constructor then stores
 * everything, and the object keeps only those references.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;

public final class ItemMemberSummaryLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView displayname;

  @NonNull
  public final CheckBox followButton;

  @NonNull
  public final AvatarView memberAvatar;

  /**
   * A nested binding, not a View; bind builds it from the view with id memberDivider.
   */
  @NonNull
  public final IncludeDividerBinding memberDivider;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView username;

  private ItemMemberSummaryLargeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView displayname, @NonNull CheckBox followButton,
      @NonNull AvatarView memberAvatar, @NonNull IncludeDividerBinding memberDivider,
      @NonNull Button moreButton, @NonNull LinearLayout titleContainer,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.displayname = displayname;
    this.followButton = followButton;
    this.memberAvatar = memberAvatar;
    this.memberDivider = memberDivider;
    this.moreButton = moreButton;
    this.titleContainer = titleContainer;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberSummaryLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberSummaryLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. The explicit addView below is the sole place the
    // root joins parent, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_member_summary_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberSummaryLargeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.displayname;
      TextView displayname = ViewBindings.findChildViewById(rootView, id);
      if (displayname == null) {
        break missingId;
      }

      id = R.id.follow_button;
      CheckBox followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.memberDivider;
      // Fetched as a plain View because only IncludeDividerBinding needs its type. The null check
      // keeps a missing include on the readable missing-id path.
      View memberDivider = ViewBindings.findChildViewById(rootView, id);
      if (memberDivider == null) {
        break missingId;
      }
      // Runs before more_button, titleContainer and username are checked, so it is built even when
      // one of them is missing and bind throws.
      IncludeDividerBinding binding_memberDivider = IncludeDividerBinding.bind(memberDivider);

      id = R.id.more_button;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters. displayname and username are both
      // TextViews, so swapping them would still compile but put each view in the other's field.
      return new ItemMemberSummaryLargeBinding((LinearLayout) rootView, displayname, followButton,
          memberAvatar, binding_memberDivider, moreButton, titleContainer, username);
    }
    // id holds the last id tried. For example, a layout without titleContainer reports
    // R.id.titleContainer's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
