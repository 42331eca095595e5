/*
 * Binds the item_member_activity_basic layout, whose root is a RelativeLayout, to an avatar view
 * and two text labels. Both inflate overloads inflate the layout and pass its root to bind. bind
 * looks up the three children by ID in a fixed order and throws a NullPointerException naming the
 * first one that is missing. The resulting instance keeps the views in final fields, so no further
 * lookups are needed.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;

public final class ItemMemberActivityBasicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView timeLabel;

  private ItemMemberActivityBasicBinding(@NonNull RelativeLayout rootView,
      @NonNull AvatarView memberAvatar, @NonNull TextView textLabel, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.memberAvatar = memberAvatar;
    this.textLabel = textLabel;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberActivityBasicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and gets no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberActivityBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only supplies layout parameters; when attachToParent is
    // true the root is added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_member_activity_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberActivityBasicBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Lookups run avatar, text label, then time label. A break leaves id at the lookup that
    // failed, so the throw below reports that view.
    missingId: {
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

      // The cast throws ClassCastException if the given root is not a RelativeLayout.
      return new ItemMemberActivityBasicBinding((RelativeLayout) rootView, memberAvatar, textLabel,
          timeLabel);
    }
    // The numeric ID is turned back into its resource name so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
