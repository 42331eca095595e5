/*
 * Binds the item_story_link_summary_vertical layout, rooted at a ConstraintLayout, to a member row
 * and a story card. The member row has an AvatarView, a RelativeLayout container and a username
 * TextView. The story card has a body and title TextView, a card LinearLayout, an image container
 * and an ImageView. The inflate overloads create the views and call bind. bind looks up all eight
 * children by id and builds the binding only if each one exists. Otherwise it throws a
 * NullPointerException naming the first id absent in lookup order.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;

public final class ItemStoryLinkSummaryVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final RelativeLayout memberContainer;

  @NonNull
  public final TextView memberUsername;

  @NonNull
  public final TextView storyBody;

  @NonNull
  public final LinearLayout storyCardView;

  @NonNull
  public final ConstraintLayout storyImageContainer;

  @NonNull
  public final ImageView storyImageView;

  @NonNull
  public final TextView storyTitle;

  private ItemStoryLinkSummaryVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView memberAvatar, @NonNull RelativeLayout memberContainer,
      @NonNull TextView memberUsername, @NonNull TextView storyBody,
      @NonNull LinearLayout storyCardView, @NonNull ConstraintLayout storyImageContainer,
      @NonNull ImageView storyImageView, @NonNull TextView storyTitle) {
    this.rootView = rootView;
    this.memberAvatar = memberAvatar;
    this.memberContainer = memberContainer;
    this.memberUsername = memberUsername;
    this.storyBody = storyBody;
    this.storyCardView = storyCardView;
    this.storyImageContainer = storyImageContainer;
    this.storyImageView = storyImageView;
    this.storyTitle = storyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoryLinkSummaryVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoryLinkSummaryVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the parent only lends layout params; attaching is done explicitly below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_story_link_summary_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoryLinkSummaryVerticalBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource id that was not found.
    int id;
    // The member views are searched before the story views. For example, if member_username and
    // story_title are both missing, the error names member_username, because id holds it when the
    // break happens.
    missingId: {
      id = R.id.member_avatar;
      // The view under member_avatar must be an AvatarView; a plain view there throws
      // ClassCastException on assignment rather than taking the missing-view path.
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.member_container;
      RelativeLayout memberContainer = ViewBindings.findChildViewById(rootView, id);
      if (memberContainer == null) {
        break missingId;
      }

      id = R.id.member_username;
      TextView memberUsername = ViewBindings.findChildViewById(rootView, id);
      if (memberUsername == null) {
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

      id = R.id.story_image_container;
      // storyImageContainer is a ConstraintLayout nested inside the ConstraintLayout root, and is
      // a separate view from the root.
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
      // story_title is searched last, so it is reported only when all seven earlier children were
      // found.
      TextView storyTitle = ViewBindings.findChildViewById(rootView, id);
      if (storyTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, unlike the horizontal story layouts whose root is a
      // LinearLayout; a different root class throws ClassCastException.
      return new ItemStoryLinkSummaryVerticalBinding((ConstraintLayout) rootView, memberAvatar,
          memberContainer, memberUsername, storyBody, storyCardView, storyImageContainer,
          storyImageView, storyTitle);
    }
    // getResourceName converts whichever id caused the break into a readable name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
