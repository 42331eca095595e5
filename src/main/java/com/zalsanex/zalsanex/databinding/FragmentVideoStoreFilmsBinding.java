/*
 * Binds the fragment_video_store_films layout. Its root is a ScrollLockedSwipeRefreshLayout
 * holding an app bar with a top toolbar and title, a RecyclerView list, a loading spinner, an
 * empty view, and a floating action button inside its container. inflate creates the root and
 * passes it to bind, which finds eight children by id and takes the root itself as swiperefresh.
 * The root is therefore reachable through both getRoot() and the swiperefresh field, which refer
 * to the same object.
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

public final class FragmentVideoStoreFilmsBinding implements ViewBinding {
  @NonNull
  private final ScrollLockedSwipeRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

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
   * Same object as rootView. bind sets it from the root, not by lookup.
   */
  @NonNull
  public final ScrollLockedSwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar topAppBar;

  private FragmentVideoStoreFilmsBinding(@NonNull ScrollLockedSwipeRefreshLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull EmptyView emptyView,
      @NonNull FloatingActionButton fab, @NonNull LinearLayout fabContainer,
      @NonNull RecyclerView listView, @NonNull ZalsanexSpinner loadingSpinner,
      @NonNull ScrollLockedSwipeRefreshLayout swiperefresh, @NonNull TextView title,
      @NonNull MaterialToolbar topAppBar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.emptyView = emptyView;
    this.fab = fab;
    this.fabContainer = fabContainer;
    this.listView = listView;
    this.loadingSpinner = loadingSpinner;
    this.swiperefresh = swiperefresh;
    this.title = title;
    this.topAppBar = topAppBar;
  }

  @Override
  @NonNull
  public ScrollLockedSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoStoreFilmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoStoreFilmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached with parent used only for layout params. addView runs only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_store_films, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoStoreFilmsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be reported by name.
    int id;
    // Each lookup sets id first, so the break leaves id naming the first missing view. The order
    // is app_bar, empty_view, fab, fab_container, list_view, loading_spinner, title, top_app_bar.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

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

      // The root is used as swiperefresh with no id lookup, so this step never breaks out. A root
      // of another type throws ClassCastException here, after the six lookups above have already
      // run.
      ScrollLockedSwipeRefreshLayout swiperefresh = (ScrollLockedSwipeRefreshLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_app_bar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      // Reached only once all eight lookups succeeded. The root is passed both as rootView and,
      // through swiperefresh, as a field.
      return new FragmentVideoStoreFilmsBinding((ScrollLockedSwipeRefreshLayout) rootView, appBar,
          emptyView, fab, fabContainer, listView, loadingSpinner, swiperefresh, title, topAppBar);
    }
    // Converts the id of the failing lookup to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
