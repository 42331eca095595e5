/*
 * Binds the item_member_activity_link layout, whose root is a ConstraintLayout, to an avatar view,
 * two activity labels and the parts of an embedded story card. The card is exposed both as its
 * outer LinearLayout and as its title, body, image view and image container. Both inflate
 * overloads inflate the layout and hand the root to bind. bind resolves all eight children by ID
 * in a fixed order and throws a NullPointerException naming the first that is missing. The
 * returned instance holds final references, so its views are looked up only once.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;

public final class ItemMemberActivityLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final TextView storyBody;

  /**
   * The story card's outer container; the title, body and image views are found separately by
   * their own IDs rather than through this view.
   */
  @NonNull
  public final LinearLayout storyCardView;

  /**
   * A nested ConstraintLayout found by its own ID, unlike the root, which is reached only through
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout storyImageContainer;

  @NonNull
  public final ImageView storyImageView;

  @NonNull
  public final TextView storyTitle;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView timeLabel;

  private ItemMemberActivityLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView memberAvatar, @NonNull TextView storyBody,
      @NonNull LinearLayout storyCardView, @NonNull ConstraintLayout storyImageContainer,
      @NonNull ImageView storyImageView, @NonNull TextView storyTitle, @NonNull TextView textLabel,
      @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.memberAvatar = memberAvatar;
    this.storyBody = storyBody;
    this.storyCardView = storyCardView;
    this.storyImageContainer = storyImageContainer;
    this.storyImageView = storyImageView;
    this.storyTitle = storyTitle;
    this.textLabel = textLabel;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberActivityLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and receives no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberActivityLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only provides layout parameters; the explicit addView below
    // runs only when attachToParent is true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_member_activity_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberActivityLinkBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Each lookup searches beneath the root; a break leaves id at the first ID that was not found,
    // and the later lookups are skipped.
    missingId: {
      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.story_body;
      TextView storyBody = ViewBindings.findChildViewById(rootView, id);
      if (storyBody == null) {
        break missingId;
      }

      id = R.id.story_card_view;
      LinearLayout storyCardView = ViewBindings.findChildViewById(rootView, id);
      if (storyCardView == null) {
        break missingId;
      }

      // This child is looked up as a ConstraintLayout; if the layout declares this ID on a
      // different view type, the assignment fails with a ClassCastException rather than the
      // missing-view exception.
      id = R.id.story_image_container;
      ConstraintLayout storyImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (storyImageContainer == null) {
        break missingId;
      }

      id = R.id.story_image_view;
      ImageView storyImageView = ViewBindings.findChildViewById(rootView, id);
      if (storyImageView == null) {
        break missingId;
      }

      id = R.id.story_title;
      TextView storyTitle = ViewBindings.findChildViewById(rootView, id);
      if (storyTitle == null) {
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

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new ItemMemberActivityLinkBinding((ConstraintLayout) rootView, memberAvatar, storyBody,
          storyCardView, storyImageContainer, storyImageView, storyTitle, textLabel, timeLabel);
    }
    // getResourceName turns the ID back into its package:type/entry form so the missing view can
    // be named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
