/*
 * Binds the item_member_summary layout, a LinearLayout row with a display name, an avatar, a
 * CheckBox for following and a more button. inflate builds the tree and bind looks up the four
 * children by id in order. The private constructor stores them in public final fields that callers
 * read directly.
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

public final class ItemMemberSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView displayname;

  /**
   * Typed as CheckBox, so its checked state can be read directly. bind throws ClassCastException
   * if the view with id follow_button is another class.
   */
  @NonNull
  public final CheckBox followButton;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final Button moreButton;

  private ItemMemberSummaryBinding(@NonNull LinearLayout rootView, @NonNull TextView displayname,
      @NonNull CheckBox followButton, @NonNull AvatarView memberAvatar,
      @NonNull Button moreButton) {
    this.rootView = rootView;
    this.displayname = displayname;
    this.followButton = followButton;
    this.memberAvatar = memberAvatar;
    this.moreButton = moreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the view is added to parent only when attachToParent is true, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.item_member_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberSummaryBinding bind(@NonNull View rootView) {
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

      // Looked up third, so if both member_avatar and more_button are absent the error names
      // member_avatar.
      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.more_button;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, or the cast throws.
      return new ItemMemberSummaryBinding((LinearLayout) rootView, displayname, followButton,
          memberAvatar, moreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
