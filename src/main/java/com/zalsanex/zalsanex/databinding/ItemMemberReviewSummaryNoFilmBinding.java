/*
 * Binds a member review summary row, laid out without a film, and exposes seven child views: the
 * member's avatar and name inside a member layout, a rating view, the review text, a spoiler view
 * and a section divider. Both inflate methods inflate the layout and pass the root to bind. bind
 * looks the children up one by one in a fixed order and stops at the first one missing, throwing a
 * NullPointerException that names its id; only when all seven are found is an instance built
 * around the LinearLayout root.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;
import com.zalsanex.zalsanex.ui.views.RatingView;
import com.zalsanex.zalsanex.ui.views.SpoilerView;

public final class ItemMemberReviewSummaryNoFilmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView memberAvatar;

  /**
   * Holds the member's avatar and name views, judging by its id, and is looked up separately from
   * them.
   */
  @NonNull
  public final LinearLayout memberLayout;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final TextView reviewTextView;

  /**
   * The divider is a FrameLayout, so it is bound as that type and not as a plain View.
   */
  @NonNull
  public final FrameLayout sectionDivider;

  @NonNull
  public final SpoilerView spoilerView;

  @NonNull
  public final TextView username;

  private ItemMemberReviewSummaryNoFilmBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView memberAvatar, @NonNull LinearLayout memberLayout,
      @NonNull RatingView ratingView, @NonNull TextView reviewTextView,
      @NonNull FrameLayout sectionDivider, @NonNull SpoilerView spoilerView,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.memberAvatar = memberAvatar;
    this.memberLayout = memberLayout;
    this.ratingView = ratingView;
    this.reviewTextView = reviewTextView;
    this.sectionDivider = sectionDivider;
    this.spoilerView = spoilerView;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberReviewSummaryNoFilmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberReviewSummaryNoFilmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater itself; the flag below decides it, and a true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_member_review_summary_no_film, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberReviewSummaryNoFilmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first missing view, so the exception names
      // only that one id even if later views are missing too; for example, if both ratingView and
      // username are absent, the message names ratingView.
      id = R.id.member_avatar;
      // The generic return of findChildViewById is cast to the declared type on assignment, so a
      // view with this id of another type throws ClassCastException.
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.memberLayout;
      LinearLayout memberLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberLayout == null) {
        break missingId;
      }

      id = R.id.ratingView;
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
      FrameLayout sectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (sectionDivider == null) {
        break missingId;
      }

      id = R.id.spoilerView;
      SpoilerView spoilerView = ViewBindings.findChildViewById(rootView, id);
      if (spoilerView == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root is not kept as a named public field here; it is reachable only through getRoot.
      return new ItemMemberReviewSummaryNoFilmBinding((LinearLayout) rootView, memberAvatar,
          memberLayout, ratingView, reviewTextView, sectionDivider, spoilerView, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
