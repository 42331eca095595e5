/*
 * Binds the item_member_activity_review_content layout, whose root is a LinearLayout, to a poster
 * view and a review label. The class can be inflated on its own through the inflate overloads.
 * ItemMemberActivityReviewBinding.bind also calls bind on the view with ID review_content, so this
 * lookup runs whenever that outer binding is built. bind throws a NullPointerException naming the
 * first of the two IDs it cannot find.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

public final class ItemMemberActivityReviewContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PosterView posterView;

  @NonNull
  public final TextView reviewLabel;

  private ItemMemberActivityReviewContentBinding(@NonNull LinearLayout rootView,
      @NonNull PosterView posterView, @NonNull TextView reviewLabel) {
    this.rootView = rootView;
    this.posterView = posterView;
    this.reviewLabel = reviewLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberActivityReviewContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is unattached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberActivityReviewContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only provides layout parameters; explicit attachment follows
    // when attachToParent is true and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_member_activity_review_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberActivityReviewContentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // The IDs mix styles, poster_view and reviewLabel, and the layout must use exactly these; the
    // first one missing is the one reported.
    missingId: {
      id = R.id.poster_view;
      PosterView posterView = ViewBindings.findChildViewById(rootView, id);
      if (posterView == null) {
        break missingId;
      }

      id = R.id.reviewLabel;
      TextView reviewLabel = ViewBindings.findChildViewById(rootView, id);
      if (reviewLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view is not a LinearLayout, including when the
      // outer review layout's review_content view is of another type.
      return new ItemMemberActivityReviewContentBinding((LinearLayout) rootView, posterView,
          reviewLabel);
    }
    // getResourceName turns the ID back into its name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
