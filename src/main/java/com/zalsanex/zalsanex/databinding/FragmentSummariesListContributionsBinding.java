/*
 * Binds the contributions variant of the summaries list. It differs from the plain list by adding
 * item-count and percent-watched views. inflate loads
 * R.layout.fragment_summaries_list_contributions and calls bind, which finds seven required
 * descendants by id in a fixed order and casts the root for the rest. The root must be a
 * ScrollLockedSwipeRefreshLayout, and getRoot and the swipeRefresh field return that same object.
 * A missing child ends bind with a NullPointerException that names it. A root of the wrong type
 * ends it with ClassCastException.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

public final class FragmentSummariesListContributionsBinding implements ViewBinding {
  @NonNull
  private final ScrollLockedSwipeRefreshLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final AppCompatImageView filmWatched;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  @NonNull
  public final AppCompatTextView numberOfItemsTextView;

  @NonNull
  public final RelativeLayout percentWatchedContainer;

  @NonNull
  public final AppCompatTextView percentWatchedTextView;

  @NonNull
  public final ScrollLockedSwipeRefreshLayout swipeRefresh;

  /**
   * Only bind calls this, so a caller never sees a binding with a null field.
   */
  private FragmentSummariesListContributionsBinding(
      @NonNull ScrollLockedSwipeRefreshLayout rootView, @NonNull EmptyView emptyView,
      @NonNull AppCompatImageView filmWatched, @NonNull RecyclerView listView,
      @NonNull ZalsanexSpinner loadingSpinner, @NonNull AppCompatTextView numberOfItemsTextView,
      @NonNull RelativeLayout percentWatchedContainer,
      @NonNull AppCompatTextView percentWatchedTextView,
      @NonNull ScrollLockedSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.filmWatched = filmWatched;
    this.listView = listView;
    this.loadingSpinner = loadingSpinner;
    this.numberOfItemsTextView = numberOfItemsTextView;
    this.percentWatchedContainer = percentWatchedContainer;
    this.percentWatchedTextView = percentWatchedTextView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ScrollLockedSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSummariesListContributionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is done by hand after inflation. Passing false to the inflater keeps it from adding
   * the root itself, while the parent still supplies layout parameters. attachToParent true needs
   * a non-null parent.
   */
  @NonNull
  public static FragmentSummariesListContributionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_summaries_list_contributions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSummariesListContributionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // The labelled block lets any failed lookup jump straight to the error code below, carrying
    // the current id. For example, if film_watched is found but list_view is not, id is
    // R.id.list_view when the block is left.
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.film_watched;
      AppCompatImageView filmWatched = ViewBindings.findChildViewById(rootView, id);
      if (filmWatched == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ZalsanexSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // The views are checked in this order, so when several are missing the error names the
      // earliest one in this sequence, not the earliest one in the layout.
      id = R.id.number_of_items_text_view;
      AppCompatTextView numberOfItemsTextView = ViewBindings.findChildViewById(rootView, id);
      if (numberOfItemsTextView == null) {
        break missingId;
      }

      id = R.id.percent_watched_container;
      RelativeLayout percentWatchedContainer = ViewBindings.findChildViewById(rootView, id);
      if (percentWatchedContainer == null) {
        break missingId;
      }

      id = R.id.percent_watched_text_view;
      AppCompatTextView percentWatchedTextView = ViewBindings.findChildViewById(rootView, id);
      if (percentWatchedTextView == null) {
        break missingId;
      }

      // The same object as the root; only its static type is re-declared for the public field.
      ScrollLockedSwipeRefreshLayout swipeRefresh = (ScrollLockedSwipeRefreshLayout) rootView;

      return new FragmentSummariesListContributionsBinding((ScrollLockedSwipeRefreshLayout) rootView,
          emptyView, filmWatched, listView, loadingSpinner, numberOfItemsTextView,
          percentWatchedContainer, percentWatchedTextView, swipeRefresh);
    }
    // Reached only through a break, so id always names a view that findChildViewById did not
    // return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
