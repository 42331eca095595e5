/*
 * Binds the fragment_video_store_collection screen: a ConstraintLayout root holding an app bar and
 * toolbar, a RecyclerView list, a loading spinner, an empty-shelf view and a swipe-to-refresh
 * container. The inflate overloads produce the root and hand it to bind. bind searches for each of
 * the six children by id and either returns a fully populated binding or throws, naming the first
 * id not found.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;
import com.zalsanex.zalsanex.ui.views.VideoStoreEmptyShelfView;

public final class FragmentVideoStoreCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final VideoStoreEmptyShelfView emptyShelfView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  /**
   * A child of the root located by id, not the root itself.
   */
  @NonNull
  public final ScrollLockedSwipeRefreshLayout swiperefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentVideoStoreCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull VideoStoreEmptyShelfView emptyShelfView,
      @NonNull RecyclerView listView, @NonNull ZalsanexSpinner loadingSpinner,
      @NonNull ScrollLockedSwipeRefreshLayout swiperefresh, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.emptyShelfView = emptyShelfView;
    this.listView = listView;
    this.loadingSpinner = loadingSpinner;
    this.swiperefresh = swiperefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoStoreCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the root carries no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoStoreCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to derive layout params. Attaching happens in the next step,
    // and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_store_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoStoreCollectionBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be reported by name.
    int id;
    // id is reassigned before every lookup, so after a break it names the failing view. The order
    // is app_bar, empty_shelf_view, list_view, loading_spinner, swiperefresh, toolbar. With both
    // list_view and toolbar missing, list_view is reported.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.empty_shelf_view;
      VideoStoreEmptyShelfView emptyShelfView = ViewBindings.findChildViewById(rootView, id);
      if (emptyShelfView == null) {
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

      id = R.id.swiperefresh;
      // The swipe-refresh container is searched among the root's descendants, so the layout must
      // place it below the ConstraintLayout root.
      ScrollLockedSwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. All six children are non-null
      // at this point.
      return new FragmentVideoStoreCollectionBinding((ConstraintLayout) rootView, appBar,
          emptyShelfView, listView, loadingSpinner, swiperefresh, toolbar);
    }
    // Builds the message from the resource name of the id left by the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
