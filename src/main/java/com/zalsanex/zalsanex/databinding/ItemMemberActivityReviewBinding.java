/*
 * Binds the item_member_activity_review layout, whose root is a RelativeLayout, to a film name
 * label, an avatar view, a rating view, a spoiler view, two text labels and a nested
 * review-content section. Both inflate overloads inflate the layout and pass the root to bind.
 * bind looks up each child by ID and wraps the review_content view in an
 * ItemMemberActivityReviewContentBinding, which performs its own lookups for a poster view and a
 * review label. A missing view at either level ends in a NullPointerException naming the ID that
 * was not found.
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
import com.zalsanex.zalsanex.ui.views.RatingView;
import com.zalsanex.zalsanex.ui.views.SpoilerView;

public final class ItemMemberActivityReviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView filmNameLabel;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final RatingView ratingView;

  /**
   * A nested binding over the included review-content view, so its poster view and review label
   * are reached as reviewContent.posterView and reviewContent.reviewLabel.
   */
  @NonNull
  public final ItemMemberActivityReviewContentBinding reviewContent;

  @NonNull
  public final SpoilerView spoilerView;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView timeLabel;

  private ItemMemberActivityReviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView filmNameLabel, @NonNull AvatarView memberAvatar,
      @NonNull RatingView ratingView,
      @NonNull ItemMemberActivityReviewContentBinding reviewContent,
      @NonNull SpoilerView spoilerView, @NonNull TextView textLabel, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.filmNameLabel = filmNameLabel;
    this.memberAvatar = memberAvatar;
    this.ratingView = ratingView;
    this.reviewContent = reviewContent;
    this.spoilerView = spoilerView;
    this.textLabel = textLabel;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberActivityReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberActivityReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only shapes layout parameters; the addView below runs only
    // when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_member_activity_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberActivityReviewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Lookups run in this order, and a break leaves id at the first one that failed;
    // filmNameLabel, ratingView and spoilerView are camel-case IDs, distinct from the snake-case
    // IDs other layouts use.
    missingId: {
      id = R.id.filmNameLabel;
      TextView filmNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (filmNameLabel == null) {
        break missingId;
      }

      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.ratingView;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.review_content;
      // Found as a plain View because only the nested binding needs its concrete type.
      View reviewContent = ViewBindings.findChildViewById(rootView, id);
      if (reviewContent == null) {
        break missingId;
      }
      // If the included view lacks poster_view or reviewLabel, the nested bind throws its own
      // NullPointerException naming that inner ID, and the exception passes straight out of this
      // method.
      ItemMemberActivityReviewContentBinding binding_reviewContent = ItemMemberActivityReviewContentBinding.bind(reviewContent);

      id = R.id.spoilerView;
      SpoilerView spoilerView = ViewBindings.findChildViewById(rootView, id);
      if (spoilerView == null) {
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

      // The cast throws ClassCastException if the root given to bind is not a RelativeLayout.
      return new ItemMemberActivityReviewBinding((RelativeLayout) rootView, filmNameLabel,
          memberAvatar, ratingView, binding_reviewContent, spoilerView, textLabel, timeLabel);
    }
    // Converts the failed outer ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
