/*
 * Keeps typed references to the views of the item_story_summary_vertical layout, so callers can
 * fill in the avatar, username, title, body and story image without repeated lookups. Instances
 * come only from bind, which inflate calls after building the view tree. bind finds each of the
 * eight required child views by id and either builds the binding or throws, naming the first id it
 * could not find. Every field is final and set once, so a binding stays tied to the single view
 * tree it was bound to.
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

public final class ItemStorySummaryVerticalBinding implements ViewBinding {
  /**
   * Private because callers reach it through getRoot; bind casts the given root to
   * ConstraintLayout to fill it.
   */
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

  /**
   * Private, so a binding can only be made by bind after all eight views have been found non-null.
   */
  private ItemStorySummaryVerticalBinding(@NonNull ConstraintLayout rootView,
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

  /**
   * Inflates with no parent, so layout params declared on the layout's root are not applied until
   * the caller adds the view to a container.
   */
  @NonNull
  public static ItemStorySummaryVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStorySummaryVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false keeps the returned view the inflated root; with true, LayoutInflater
    // would return parent and bind would search the wrong tree. parent still supplies layout
    // params, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_story_summary_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStorySummaryVerticalBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that a break leaves it holding the id that came back
    // null; checks run in field order and stop at the first gap.
    missingId: {
      id = R.id.member_avatar;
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

      return new ItemStorySummaryVerticalBinding((ConstraintLayout) rootView, memberAvatar,
          memberContainer, memberUsername, storyBody, storyCardView, storyImageContainer,
          storyImageView, storyTitle);
    }
    // For example, if only story_title is absent, id still holds R.id.story_title here and the
    // message ends with its full package:id/story_title resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
