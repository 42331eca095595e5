/*
 * Binds the item_member_review_summary layout, a ConstraintLayout holding a header, poster,
 * avatar, rating, spoiler view, review text, title, username, private icon, a container and an
 * included divider. inflate creates the tree and passes it to bind. bind looks up eleven children
 * by id in order and stops at the first missing one. The divider view is handed to
 * IncludeDividerBinding, so callers get a nested binding rather than a bare View. The constructor
 * only stores what bind found.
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
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.RatingView;
import com.zalsanex.zalsanex.ui.views.SpoilerView;

public final class ItemMemberReviewSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout headerView;

  /**
   * Holds a PosterView, the type bind casts the R.id.imageView lookup to.
   */
  @NonNull
  public final PosterView imageView;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final LinearLayout posterAndReviewContainer;

  @NonNull
  public final ImageView privateIcon;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final TextView reviewTextView;

  /**
   * A nested IncludeDividerBinding built from the view with id section_divider, not that View
   * itself.
   */
  @NonNull
  public final IncludeDividerBinding sectionDivider;

  @NonNull
  public final SpoilerView spoilerView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView username;

  private ItemMemberReviewSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerView, @NonNull PosterView imageView,
      @NonNull AvatarView memberAvatar, @NonNull LinearLayout posterAndReviewContainer,
      @NonNull ImageView privateIcon, @NonNull RatingView ratingView,
      @NonNull TextView reviewTextView, @NonNull IncludeDividerBinding sectionDivider,
      @NonNull SpoilerView spoilerView, @NonNull TextView titleView, @NonNull TextView username) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.imageView = imageView;
    this.memberAvatar = memberAvatar;
    this.posterAndReviewContainer = posterAndReviewContainer;
    this.privateIcon = privateIcon;
    this.ratingView = ratingView;
    this.reviewTextView = reviewTextView;
    this.sectionDivider = sectionDivider;
    this.spoilerView = spoilerView;
    this.titleView = titleView;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberReviewSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberReviewSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but attaching happens below. A null parent is fine only
    // while attachToParent is false.
    View root = inflater.inflate(R.layout.item_member_review_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberReviewSummaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.header_view;
      ConstraintLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.imageView;
      PosterView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.poster_and_review_container;
      LinearLayout posterAndReviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (posterAndReviewContainer == null) {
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

      id = R.id.reviewTextView;
      TextView reviewTextView = ViewBindings.findChildViewById(rootView, id);
      if (reviewTextView == null) {
        break missingId;
      }

      id = R.id.section_divider;
      // Fetched as a plain View because it is only handed to IncludeDividerBinding.bind. The null
      // check comes first so a missing include is reported by its id like any other view.
      View sectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (sectionDivider == null) {
        break missingId;
      }
      // Built before the remaining lookups, so the nested binding is created even if a later view
      // such as spoilerView turns out to be missing and the whole call throws.
      IncludeDividerBinding binding_sectionDivider = IncludeDividerBinding.bind(sectionDivider);

      id = R.id.spoilerView;
      SpoilerView spoilerView = ViewBindings.findChildViewById(rootView, id);
      if (spoilerView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // All eleven children were found; the cast requires a ConstraintLayout at the top of the
      // layout.
      return new ItemMemberReviewSummaryBinding((ConstraintLayout) rootView, headerView, imageView,
          memberAvatar, posterAndReviewContainer, privateIcon, ratingView, reviewTextView,
          binding_sectionDivider, spoilerView, titleView, username);
    }
    // If reviewTextView were the only absent view, id would still hold R.id.reviewTextView here,
    // and the message would end with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
