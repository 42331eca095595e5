/*
 * Wraps the item_member_film_relationship_icon layout: an avatar, a RelativeLayout around it, a
 * rating view, and review and story icons, all under a RelativeLayout root. inflate creates the
 * tree, and bind looks each child up by id before the private constructor stores them. Callers
 * then read the views through public final fields that never change after construction.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;
import com.zalsanex.zalsanex.ui.views.RatingView;

public final class ItemMemberFilmRelationshipIconBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AvatarView avatar;

  /**
   * A child RelativeLayout found by its own id; it is separate from the root, which is reached
   * only through getRoot.
   */
  @NonNull
  public final RelativeLayout avatarLayout;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final ImageView reviewIcon;

  @NonNull
  public final ImageView storyIcon;

  private ItemMemberFilmRelationshipIconBinding(@NonNull RelativeLayout rootView,
      @NonNull AvatarView avatar, @NonNull RelativeLayout avatarLayout,
      @NonNull RatingView ratingView, @NonNull ImageView reviewIcon,
      @NonNull ImageView storyIcon) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.ratingView = ratingView;
    this.reviewIcon = reviewIcon;
    this.storyIcon = storyIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberFilmRelationshipIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberFilmRelationshipIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params and never lets the inflater attach. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_member_film_relationship_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberFilmRelationshipIconBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      RelativeLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      // These ids are camelCase while the two above use underscores. The lookups use the R
      // constants exactly as named, so renaming an id in the layout needs the matching change
      // here.
      id = R.id.ratingView;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.reviewIcon;
      ImageView reviewIcon = ViewBindings.findChildViewById(rootView, id);
      if (reviewIcon == null) {
        break missingId;
      }

      id = R.id.storyIcon;
      ImageView storyIcon = ViewBindings.findChildViewById(rootView, id);
      if (storyIcon == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout. Any other root class throws
      // ClassCastException even when all five children exist.
      return new ItemMemberFilmRelationshipIconBinding((RelativeLayout) rootView, avatar,
          avatarLayout, ratingView, reviewIcon, storyIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
