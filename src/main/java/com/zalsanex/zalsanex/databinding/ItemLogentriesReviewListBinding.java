/*
 * Binds the views of the item_logentries_review_list layout, whose root is a ConstraintLayout, to
 * typed final fields so callers can reach them without their own lookups. Both inflate overloads
 * inflate the layout and then call bind, and callers holding an already inflated root can call
 * bind directly. bind looks up each required child by ID beneath the root and throws a
 * NullPointerException naming the first one that is absent. If every lookup succeeds, it builds an
 * instance whose fields are never reassigned. The divider child is held through its own
 * IncludeDividerBinding rather than as a plain view.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;
import com.zalsanex.zalsanex.ui.views.RatingView;
import com.zalsanex.zalsanex.ui.views.SpoilerView;

public final class ItemLogentriesReviewListBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot; bind also stores this same object in
   * treasureHuntContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout container;

  /**
   * Holds the binding built from the divider view, not the divider view itself.
   */
  @NonNull
  public final IncludeDividerBinding divider;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final ImageView privateIcon;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final TextView reviewTextView;

  @NonNull
  public final SpoilerView spoilerView;

  /**
   * Not a separate child view: bind stores the root here, so this field and getRoot() return the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout treasureHuntContainer;

  @NonNull
  public final TextView userName;

  private ItemLogentriesReviewListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout container, @NonNull IncludeDividerBinding divider,
      @NonNull AvatarView memberAvatar, @NonNull ImageView privateIcon,
      @NonNull RatingView ratingView, @NonNull TextView reviewTextView,
      @NonNull SpoilerView spoilerView, @NonNull ConstraintLayout treasureHuntContainer,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.memberAvatar = memberAvatar;
    this.privateIcon = privateIcon;
    this.ratingView = ratingView;
    this.reviewTextView = reviewTextView;
    this.spoilerView = spoilerView;
    this.treasureHuntContainer = treasureHuntContainer;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogentriesReviewListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogentriesReviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater use parent only to build layout parameters for the root;
    // attaching is done by hand below when requested.
    View root = inflater.inflate(R.layout.item_logentries_review_list, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogentriesReviewListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block to the throw, with id still set to the ID that was
    // not found. Only the first missing view in this order is reported, even if several are
    // absent.
    missingId: {
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      // The divider is found as a plain View and then passed to its own binding class, which is
      // the type the field requires.
      IncludeDividerBinding binding_divider = IncludeDividerBinding.bind(divider);

      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.private_icon;
      ImageView privateIcon = ViewBindings.findChildViewById(rootView, id);
      if (privateIcon == null) {
        break missingId;
      }

      id = R.id.rating_view;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.review_text_view;
      TextView reviewTextView = ViewBindings.findChildViewById(rootView, id);
      if (reviewTextView == null) {
        break missingId;
      }

      id = R.id.spoiler_view;
      SpoilerView spoilerView = ViewBindings.findChildViewById(rootView, id);
      if (spoilerView == null) {
        break missingId;
      }

      // No lookup happens here; the root is cast instead, which throws ClassCastException if bind
      // was given a root that is not a ConstraintLayout.
      ConstraintLayout treasureHuntContainer = (ConstraintLayout) rootView;

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new ItemLogentriesReviewListBinding((ConstraintLayout) rootView, container,
          binding_divider, memberAvatar, privateIcon, ratingView, reviewTextView, spoilerView,
          treasureHuntContainer, userName);
    }
    // getResourceName turns the numeric ID back into its package:type/entry name so the message
    // can name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
