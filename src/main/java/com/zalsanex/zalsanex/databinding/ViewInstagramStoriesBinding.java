package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.RatingView;

/**
 * Holds the views of view_instagram_stories looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ViewInstagramStoriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout instagramAvatarContainer;

  @NonNull
  public final ImageView instagramAvatarView;

  @NonNull
  public final TextView instagramDirectorTitleView;

  @NonNull
  public final ImageView instagramPosterView;

  @NonNull
  public final RatingView instagramRatingView;

  @NonNull
  public final TextView instagramTitleView;

  private ViewInstagramStoriesBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout instagramAvatarContainer, @NonNull ImageView instagramAvatarView, @NonNull TextView instagramDirectorTitleView, @NonNull ImageView instagramPosterView, @NonNull RatingView instagramRatingView, @NonNull TextView instagramTitleView) {
    this.rootView = rootView;
    this.instagramAvatarContainer = instagramAvatarContainer;
    this.instagramAvatarView = instagramAvatarView;
    this.instagramDirectorTitleView = instagramDirectorTitleView;
    this.instagramPosterView = instagramPosterView;
    this.instagramRatingView = instagramRatingView;
    this.instagramTitleView = instagramTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInstagramStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInstagramStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_instagram_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInstagramStoriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.instagram_avatar_container;
      FrameLayout instagramAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (instagramAvatarContainer == null) {
        break missingId;
      }

      id = R.id.instagram_avatar_view;
      ImageView instagramAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (instagramAvatarView == null) {
        break missingId;
      }

      id = R.id.instagram_director_title_view;
      TextView instagramDirectorTitleView = ViewBindings.findChildViewById(rootView, id);
      if (instagramDirectorTitleView == null) {
        break missingId;
      }

      id = R.id.instagram_poster_view;
      ImageView instagramPosterView = ViewBindings.findChildViewById(rootView, id);
      if (instagramPosterView == null) {
        break missingId;
      }

      id = R.id.instagram_rating_view;
      RatingView instagramRatingView = ViewBindings.findChildViewById(rootView, id);
      if (instagramRatingView == null) {
        break missingId;
      }

      id = R.id.instagram_title_view;
      TextView instagramTitleView = ViewBindings.findChildViewById(rootView, id);
      if (instagramTitleView == null) {
        break missingId;
      }

      return new ViewInstagramStoriesBinding((ConstraintLayout) rootView, instagramAvatarContainer, instagramAvatarView, instagramDirectorTitleView, instagramPosterView, instagramRatingView, instagramTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
