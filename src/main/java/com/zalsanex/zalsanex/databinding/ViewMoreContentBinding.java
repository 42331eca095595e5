package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;

import com.zalsanex.zalsanex.R;

/**
 * Holds the views of view_more_content looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ViewMoreContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allReviewsButton;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final ImageView avatarPlaceholder;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView rightChevron;

  @NonNull
  public final TextView rightLabel;

  @NonNull
  public final TextView role;

  private ViewMoreContentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView allReviewsButton, @NonNull ShapeableImageView avatar, @NonNull ImageView avatarPlaceholder, @NonNull TextView leftLabel, @NonNull TextView name, @NonNull ImageView rightChevron, @NonNull TextView rightLabel, @NonNull TextView role) {
    this.rootView = rootView;
    this.allReviewsButton = allReviewsButton;
    this.avatar = avatar;
    this.avatarPlaceholder = avatarPlaceholder;
    this.leftLabel = leftLabel;
    this.name = name;
    this.rightChevron = rightChevron;
    this.rightLabel = rightLabel;
    this.role = role;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoreContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoreContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_more_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoreContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.allReviewsButton;
      TextView allReviewsButton = ViewBindings.findChildViewById(rootView, id);
      if (allReviewsButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_placeholder;
      ImageView avatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (avatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.right_chevron;
      ImageView rightChevron = ViewBindings.findChildViewById(rootView, id);
      if (rightChevron == null) {
        break missingId;
      }

      id = R.id.rightLabel;
      TextView rightLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      id = R.id.role;
      TextView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      return new ViewMoreContentBinding((ConstraintLayout) rootView, allReviewsButton, avatar, avatarPlaceholder, leftLabel, name, rightChevron, rightLabel, role);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
