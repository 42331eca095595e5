/*
 * Binds the fragment_liked_reviews layout, exposing its recycler view and title text view as final
 * fields beneath a ConstraintLayout root. Callers either inflate, which builds the tree and
 * optionally adds it to a parent, or call bind on a tree that already exists. Both paths end in
 * bind, where each required view is checked in declaration order and the first missing one aborts
 * with an exception.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentLikedReviewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView likedItemsRecyclerView;

  @NonNull
  public final TextView likedTitle;

  private FragmentLikedReviewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView likedItemsRecyclerView, @NonNull TextView likedTitle) {
    this.rootView = rootView;
    this.likedItemsRecyclerView = likedItemsRecyclerView;
    this.likedTitle = likedTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLikedReviewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a detached tree: null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLikedReviewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below so that bind always gets this layout's root, not the
    // parent the inflater returns when it attaches itself.
    View root = inflater.inflate(R.layout.fragment_liked_reviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLikedReviewsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // The recycler view is checked first, so a layout missing both views reports
      // liked_items_recycler_view.
      id = R.id.liked_items_recycler_view;
      RecyclerView likedItemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (likedItemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.liked_title;
      TextView likedTitle = ViewBindings.findChildViewById(rootView, id);
      if (likedTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; both children are already
      // known to be non-null here.
      return new FragmentLikedReviewsBinding((ConstraintLayout) rootView, likedItemsRecyclerView,
          likedTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
