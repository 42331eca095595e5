/*
 * Binds the item_team_member_summary layout, a RelativeLayout root whose one required child is an
 * AvatarView. inflate builds the tree and hands it to bind, which fails with the missing id's
 * resource name if the avatar is absent.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;

public final class ItemTeamMemberSummaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AvatarView memberAvatar;

  private ItemTeamMemberSummaryBinding(@NonNull RelativeLayout rootView,
      @NonNull AvatarView memberAvatar) {
    this.rootView = rootView;
    this.memberAvatar = memberAvatar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamMemberSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamMemberSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps root pointing at the
    // inflated RelativeLayout; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.item_team_member_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamMemberSummaryBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break can only mean member_avatar was missing, and the message names
    // it.
    missingId: {
      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ItemTeamMemberSummaryBinding((RelativeLayout) rootView, memberAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
