/*
 * Binds the item_member_activity_list layout, whose root is a LinearLayout, to a RecyclerView of
 * list previews, an avatar view and two text labels. Both inflate overloads inflate the layout and
 * pass the root to bind, which can also be called on a root inflated elsewhere. bind finds the
 * four children by ID in a fixed order and throws a NullPointerException naming the first one that
 * is missing. Nothing here configures the RecyclerView, so callers must set its adapter and layout
 * manager themselves.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;

public final class ItemMemberActivityListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listPreviewsView;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView timeLabel;

  private ItemMemberActivityListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView listPreviewsView, @NonNull AvatarView memberAvatar,
      @NonNull TextView textLabel, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.listPreviewsView = listPreviewsView;
    this.memberAvatar = memberAvatar;
    this.textLabel = textLabel;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent is used only for layout parameters; attaching happens
    // explicitly below when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_member_activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberActivityListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // The RecyclerView is checked first, so if it and a later view are both missing, only the
    // RecyclerView's ID is reported.
    missingId: {
      id = R.id.list_previews_view;
      RecyclerView listPreviewsView = ViewBindings.findChildViewById(rootView, id);
      if (listPreviewsView == null) {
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

      // The cast throws ClassCastException if the root handed to bind is not a LinearLayout.
      return new ItemMemberActivityListBinding((LinearLayout) rootView, listPreviewsView,
          memberAvatar, textLabel, timeLabel);
    }
    // Turns the failed ID into its resource name so the exception identifies which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
