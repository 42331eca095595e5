/*
 * Binds the pinned reviews layout: a RecyclerView and a TextView title inside a LinearLayout root.
 * inflate produces the tree and hands its root to bind, which finds both views by ID, throws a
 * NullPointerException naming the first one absent, and otherwise returns a holder whose fields
 * never change.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentPinnedReviewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView pinnedRecyclerView;

  @NonNull
  public final TextView sectionTitle;

  private FragmentPinnedReviewsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView pinnedRecyclerView, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.pinnedRecyclerView = pinnedRecyclerView;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinnedReviewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinnedReviewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters even though the inflater does not attach; the attach
    // happens just below, only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pinned_reviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinnedReviewsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // The title is found by the camelCase ID sectionTitle, unlike the section_title ID in the
    // pinned lists layout, so the two layouts cannot share one ID.
    missingId: {
      id = R.id.pinnedRecyclerView;
      RecyclerView pinnedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pinnedRecyclerView == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new FragmentPinnedReviewsBinding((LinearLayout) rootView, pinnedRecyclerView,
          sectionTitle);
    }
    // Only reachable through a break, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
