/*
 * Gives typed access to the views of the review likes layout: the like button and count, the
 * watched percentage, and the translation labels. inflate builds the layout and passes its root to
 * bind, and bind can also be called on a root that is already inflated. bind looks up nine views
 * by id in a fixed order and throws at the first one missing. likeCountWrapper is not looked up.
 * It is the root itself, so it and rootView always refer to the same object.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentReviewLikesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button likeButton;

  @NonNull
  public final TextView likeCountView;

  /**
   * Same object as rootView, because bind takes it from the root instead of searching for it.
   */
  @NonNull
  public final RelativeLayout likeCountWrapper;

  @NonNull
  public final TextView likedLabel;

  @NonNull
  public final TextView percentWatched;

  @NonNull
  public final LinearLayout percentWatchedContainer;

  @NonNull
  public final ImageView reviewLikesIconView;

  @NonNull
  public final TextView translateButton;

  @NonNull
  public final TextView translatedBy;

  @NonNull
  public final ImageView watchedIcon;

  private FragmentReviewLikesBinding(@NonNull RelativeLayout rootView, @NonNull Button likeButton,
      @NonNull TextView likeCountView, @NonNull RelativeLayout likeCountWrapper,
      @NonNull TextView likedLabel, @NonNull TextView percentWatched,
      @NonNull LinearLayout percentWatchedContainer, @NonNull ImageView reviewLikesIconView,
      @NonNull TextView translateButton, @NonNull TextView translatedBy,
      @NonNull ImageView watchedIcon) {
    this.rootView = rootView;
    this.likeButton = likeButton;
    this.likeCountView = likeCountView;
    this.likeCountWrapper = likeCountWrapper;
    this.likedLabel = likedLabel;
    this.percentWatched = percentWatched;
    this.percentWatchedContainer = percentWatchedContainer;
    this.reviewLikesIconView = reviewLikesIconView;
    this.translateButton = translateButton;
    this.translatedBy = translatedBy;
    this.watchedIcon = watchedIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root has no container layout params until the caller adds it
   * somewhere.
   */
  @NonNull
  public static FragmentReviewLikesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it; otherwise
   * parent only shapes the root's layout params.
   */
  @NonNull
  public static FragmentReviewLikesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root and not the parent, which
    // is what bind expects.
    View root = inflater.inflate(R.layout.fragment_review_likes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewLikesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Because id is set before every lookup, a break leaves id naming the first missing view.
    missingId: {
      id = R.id.likeButton;
      Button likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.likeCountView;
      TextView likeCountView = ViewBindings.findChildViewById(rootView, id);
      if (likeCountView == null) {
        break missingId;
      }

      // Taken straight from the root, so this field has no missing-id case, and it throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout likeCountWrapper = (RelativeLayout) rootView;

      id = R.id.likedLabel;
      TextView likedLabel = ViewBindings.findChildViewById(rootView, id);
      if (likedLabel == null) {
        break missingId;
      }

      id = R.id.percentWatched;
      TextView percentWatched = ViewBindings.findChildViewById(rootView, id);
      if (percentWatched == null) {
        break missingId;
      }

      id = R.id.percent_watched_container;
      LinearLayout percentWatchedContainer = ViewBindings.findChildViewById(rootView, id);
      if (percentWatchedContainer == null) {
        break missingId;
      }

      id = R.id.reviewLikesIconView;
      ImageView reviewLikesIconView = ViewBindings.findChildViewById(rootView, id);
      if (reviewLikesIconView == null) {
        break missingId;
      }

      id = R.id.translate_button;
      TextView translateButton = ViewBindings.findChildViewById(rootView, id);
      if (translateButton == null) {
        break missingId;
      }

      id = R.id.translatedBy;
      TextView translatedBy = ViewBindings.findChildViewById(rootView, id);
      if (translatedBy == null) {
        break missingId;
      }

      id = R.id.watchedIcon;
      ImageView watchedIcon = ViewBindings.findChildViewById(rootView, id);
      if (watchedIcon == null) {
        break missingId;
      }

      // The root is passed both as rootView and as likeCountWrapper, so getRoot and
      // likeCountWrapper return the same view.
      return new FragmentReviewLikesBinding((RelativeLayout) rootView, likeButton, likeCountView,
          likeCountWrapper, likedLabel, percentWatched, percentWatchedContainer,
          reviewLikesIconView, translateButton, translatedBy, watchedIcon);
    }
    // Resolves the failing id to its full resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
