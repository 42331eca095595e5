/*
 * Gives typed access to the thirteen named views of the review header layout and to its
 * RelativeLayout root. Callers either inflate the layout with inflate, which then calls bind, or
 * call bind on a root they already have. Both paths end in the private constructor, so each public
 * field is set once and never reassigned. bind checks the views in a fixed order and throws at the
 * first one that is absent, so a returned binding never holds a null field.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;
import com.zalsanex.zalsanex.ui.views.MemberStatusView;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.RatingView;

public final class FragmentReviewHeaderBinding implements ViewBinding {
  /**
   * The layout root, reachable only through getRoot; it is the same object that was passed to
   * bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final TextView metadataView;

  @NonNull
  public final PosterView posterImageView;

  @NonNull
  public final ImageView privacy;

  @NonNull
  public final LinearLayout ratingAndPrivacyLayout;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final RelativeLayout reviewBackdropContainer;

  @NonNull
  public final ImageView reviewBackdropImageview;

  /**
   * Looked up by id under the root like every other field here, so it is a separate view and not
   * the root itself.
   */
  @NonNull
  public final RelativeLayout reviewHeaderFragment;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TableLayout userInfoWrapper;

  @NonNull
  public final TextView userName;

  @NonNull
  public final MemberStatusView userStatus;

  /**
   * Private so that bind is the only way to build an instance, and bind calls it only after every
   * lookup has succeeded.
   */
  private FragmentReviewHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull AvatarView memberAvatar, @NonNull TextView metadataView,
      @NonNull PosterView posterImageView, @NonNull ImageView privacy,
      @NonNull LinearLayout ratingAndPrivacyLayout, @NonNull RatingView ratingView,
      @NonNull RelativeLayout reviewBackdropContainer, @NonNull ImageView reviewBackdropImageview,
      @NonNull RelativeLayout reviewHeaderFragment, @NonNull TextView titleView,
      @NonNull TableLayout userInfoWrapper, @NonNull TextView userName,
      @NonNull MemberStatusView userStatus) {
    this.rootView = rootView;
    this.memberAvatar = memberAvatar;
    this.metadataView = metadataView;
    this.posterImageView = posterImageView;
    this.privacy = privacy;
    this.ratingAndPrivacyLayout = ratingAndPrivacyLayout;
    this.ratingView = ratingView;
    this.reviewBackdropContainer = reviewBackdropContainer;
    this.reviewBackdropImageview = reviewBackdropImageview;
    this.reviewHeaderFragment = reviewHeaderFragment;
    this.titleView = titleView;
    this.userInfoWrapper = userInfoWrapper;
    this.userName = userName;
    this.userStatus = userStatus;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container, and the caller must add it to
   * a hierarchy itself.
   */
  @NonNull
  public static FragmentReviewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies layout params for the root even when attachToParent is false; when
   * attachToParent is true, parent must not be null because addView is called on it.
   */
  @NonNull
  public static FragmentReviewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached: asked to attach, inflate would return the parent rather than the
    // layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.fragment_review_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that failed; the
    // views after it are never searched.
    missingId: {
      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.metadataView;
      TextView metadataView = ViewBindings.findChildViewById(rootView, id);
      if (metadataView == null) {
        break missingId;
      }

      id = R.id.posterImageView;
      PosterView posterImageView = ViewBindings.findChildViewById(rootView, id);
      if (posterImageView == null) {
        break missingId;
      }

      id = R.id.privacy;
      ImageView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.ratingAndPrivacyLayout;
      LinearLayout ratingAndPrivacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingAndPrivacyLayout == null) {
        break missingId;
      }

      id = R.id.ratingView;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.review_backdrop_container;
      RelativeLayout reviewBackdropContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewBackdropContainer == null) {
        break missingId;
      }

      id = R.id.review_backdrop_imageview;
      ImageView reviewBackdropImageview = ViewBindings.findChildViewById(rootView, id);
      if (reviewBackdropImageview == null) {
        break missingId;
      }

      id = R.id.review_header_fragment;
      RelativeLayout reviewHeaderFragment = ViewBindings.findChildViewById(rootView, id);
      if (reviewHeaderFragment == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.userInfoWrapper;
      TableLayout userInfoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (userInfoWrapper == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userStatus;
      MemberStatusView userStatus = ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a RelativeLayout, for
      // example a root from a different layout.
      return new FragmentReviewHeaderBinding((RelativeLayout) rootView, memberAvatar, metadataView,
          posterImageView, privacy, ratingAndPrivacyLayout, ratingView, reviewBackdropContainer,
          reviewBackdropImageview, reviewHeaderFragment, titleView, userInfoWrapper, userName,
          userStatus);
    }
    // getResourceName returns the package:type/entry form, so a missing userName reports a name
    // ending in id/userName; the error is raised as a NullPointerException, not a checked
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
