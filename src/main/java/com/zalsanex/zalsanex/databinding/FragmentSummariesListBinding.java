/*
 * Turns the summaries-list layout into a set of typed view fields. inflate builds the tree from
 * R.layout.fragment_summaries_list and passes its root to bind. bind looks up each required child
 * by id and either returns a binding that holds all of them or throws, naming the first id it
 * could not find. The root must itself be a ScrollLockedSwipeRefreshLayout. It is stored twice, as
 * the private root returned by getRoot and as the public swiperefresh field, so both refer to one
 * object.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

public final class FragmentSummariesListBinding implements ViewBinding {
  @NonNull
  private final ScrollLockedSwipeRefreshLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout fabContainer;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  @NonNull
  public final ComposeView reviewsUnavailableCompose;

  @NonNull
  public final ScrollLockedSwipeRefreshLayout swiperefresh;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private FragmentSummariesListBinding(@NonNull ScrollLockedSwipeRefreshLayout rootView,
      @NonNull EmptyView emptyView, @NonNull FloatingActionButton fab,
      @NonNull LinearLayout fabContainer, @NonNull RecyclerView listView,
      @NonNull ZalsanexSpinner loadingSpinner, @NonNull ComposeView reviewsUnavailableCompose,
      @NonNull ScrollLockedSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.fab = fab;
    this.fabContainer = fabContainer;
    this.listView = listView;
    this.loadingSpinner = loadingSpinner;
    this.reviewsUnavailableCompose = reviewsUnavailableCompose;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public ScrollLockedSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSummariesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater, but attaching happens only afterwards. This lets the
   * root take layout parameters from the parent without being added twice. Calling with
   * attachToParent true and a null parent fails at addView.
   */
  @NonNull
  public static FragmentSummariesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_summaries_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSummariesListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Each step sets id before it searches, so after a break id still holds the one that was
    // absent. For example, if both fab and list_view are missing, the block stops at fab and only
    // fab is reported.
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fab_container;
      LinearLayout fabContainer = ViewBindings.findChildViewById(rootView, id);
      if (fabContainer == null) {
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

      id = R.id.reviewsUnavailableCompose;
      ComposeView reviewsUnavailableCompose = ViewBindings.findChildViewById(rootView, id);
      if (reviewsUnavailableCompose == null) {
        break missingId;
      }

      // No lookup is done here, because the swipe-refresh view is the root itself. A root of any
      // other type fails with ClassCastException rather than with the missing-view error.
      ScrollLockedSwipeRefreshLayout swiperefresh = (ScrollLockedSwipeRefreshLayout) rootView;

      return new FragmentSummariesListBinding((ScrollLockedSwipeRefreshLayout) rootView, emptyView,
          fab, fabContainer, listView, loadingSpinner, reviewsUnavailableCompose, swiperefresh);
    }
    // Turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
