/*
 * Holds direct references to the views of the item_member_activity_story layout, so callers reach
 * the avatar, title, body, image and labels without doing their own lookups. Both inflate
 * overloads build the view tree and hand it to bind. bind finds all eight children by id and
 * passes them, with the root, to the private constructor. bind also works on a tree inflated
 * elsewhere. After construction the object only returns the references it was given.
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

public final class ItemMemberActivityStoryBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; typed ConstraintLayout because bind casts the
   * layout's root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView memberAvatar;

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

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView timeLabel;

  private ItemMemberActivityStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView memberAvatar, @NonNull TextView storyBody,
      @NonNull LinearLayout storyCardView, @NonNull ConstraintLayout storyImageContainer,
      @NonNull ImageView storyImageView, @NonNull TextView storyTitle,
      @NonNull TextView textLabel, @NonNull TextView timeLabel) {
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
  public static ItemMemberActivityStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberActivityStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only so it can build layout params that fit it. Attaching is
    // left to the next step, so the view is added at most once. With attachToParent true, parent
    // must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_member_activity_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberActivityStoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order and stop at the first absent view. If both story_body and
    // time_label are missing, the message names story_body.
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

      // Reached only when all eight views were found; a root of any class other than
      // ConstraintLayout throws ClassCastException here.
      return new ItemMemberActivityStoryBinding((ConstraintLayout) rootView, memberAvatar,
          storyBody, storyCardView, storyImageContainer, storyImageView, storyTitle, textLabel,
          timeLabel);
    }
    // Turns the numeric id left by the last lookup into its resource name, so the error names the
    // view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
