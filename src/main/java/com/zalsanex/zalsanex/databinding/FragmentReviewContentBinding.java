/*
 * Binds the review-content layout: a LinearLayout root with a review TextView and a SpoilerView.
 * inflate creates the tree and bind finds both views, returning a holder of final fields or
 * throwing a NullPointerException that names the missing id.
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
import com.zalsanex.zalsanex.ui.views.SpoilerView;

public final class FragmentReviewContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView reviewTextView;

  @NonNull
  public final SpoilerView spoilerView;

  private FragmentReviewContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView reviewTextView, @NonNull SpoilerView spoilerView) {
    this.rootView = rootView;
    this.reviewTextView = reviewTextView;
    this.spoilerView = spoilerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReviewContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching, when requested, happens on the next
    // line and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_review_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run reviewTextView then spoilerView; a break leaves id set to the one that was not
    // found.
    missingId: {
      id = R.id.reviewTextView;
      TextView reviewTextView = ViewBindings.findChildViewById(rootView, id);
      if (reviewTextView == null) {
        break missingId;
      }

      id = R.id.spoilerView;
      SpoilerView spoilerView = ViewBindings.findChildViewById(rootView, id);
      if (spoilerView == null) {
        break missingId;
      }

      // Both views exist here; the cast assumes the root is a LinearLayout.
      return new FragmentReviewContentBinding((LinearLayout) rootView, reviewTextView, spoilerView);
    }
    // For example, if spoilerView is absent, reviewTextView is found first, id then becomes
    // R.id.spoilerView, and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
