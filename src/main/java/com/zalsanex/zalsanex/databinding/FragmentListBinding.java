/*
 * Binds the fragment_list layout, whose root is a ScrollLockedSwipeRefreshLayout holding an
 * empty-state view, a floating action button and its container, a RecyclerView and a loading
 * spinner. inflate creates the tree and passes its root to bind, which resolves the five children
 * in order and stops at the first absent one with an exception naming its ID. The swipe-refresh
 * field needs no lookup because it is the root itself, so rootView and swiperefresh always refer
 * to the same object.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

public final class FragmentListBinding implements ViewBinding {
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

  /**
   * Holds the same instance as rootView, giving callers the swipe-refresh layout by name as well
   * as through getRoot.
   */
  @NonNull
  public final ScrollLockedSwipeRefreshLayout swiperefresh;

  private FragmentListBinding(@NonNull ScrollLockedSwipeRefreshLayout rootView,
      @NonNull EmptyView emptyView, @NonNull FloatingActionButton fab,
      @NonNull LinearLayout fabContainer, @NonNull RecyclerView listView,
      @NonNull ZalsanexSpinner loadingSpinner,
      @NonNull ScrollLockedSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.fab = fab;
    this.fabContainer = fabContainer;
    this.listView = listView;
    this.loadingSpinner = loadingSpinner;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public ScrollLockedSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; inflating detached and adding manually keeps
    // the value passed to bind as this layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Each lookup result is cast to the declared type on assignment, so empty_view must really
      // be an EmptyView and loading_spinner a ZalsanexSpinner, or a ClassCastException is thrown
      // instead of the missing-ID error.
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

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ZalsanexSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // The swipe-refresh view is the root itself, so it is taken by casting rootView rather than
      // by a child lookup, which searches only beneath the root; the cast throws
      // ClassCastException if the root is another type.
      ScrollLockedSwipeRefreshLayout swiperefresh = (ScrollLockedSwipeRefreshLayout) rootView;

      // The root is passed twice, once as rootView and once as swiperefresh.
      return new FragmentListBinding((ScrollLockedSwipeRefreshLayout) rootView, emptyView, fab,
          fabContainer, listView, loadingSpinner, swiperefresh);
    }
    // Only the five looked-up views can reach this point; the root itself is never reported
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
