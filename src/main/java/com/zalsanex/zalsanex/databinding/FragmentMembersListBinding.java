/*
 * Gives typed access to the members list layout, whose root is a ScrollLockedSwipeRefreshLayout
 * holding an empty-state view, a RecyclerView and a loading spinner. bind resolves the three
 * children by id in order and throws naming the first missing one; the root is not looked up but
 * cast, so rootView and swiperefresh end up as the same object.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

public final class FragmentMembersListBinding implements ViewBinding {
  @NonNull
  private final ScrollLockedSwipeRefreshLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  /**
   * Same object as rootView; getRoot and this field both give the refresh layout.
   */
  @NonNull
  public final ScrollLockedSwipeRefreshLayout swiperefresh;

  private FragmentMembersListBinding(@NonNull ScrollLockedSwipeRefreshLayout rootView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView listView,
      @NonNull ZalsanexSpinner loadingSpinner,
      @NonNull ScrollLockedSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.emptyView = emptyView;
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
  public static FragmentMembersListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies only layout params; attaching happens separately and then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_members_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembersListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Returning from inside the block skips the error path; a break leaves id on the missing view,
    // e.g. R.id.listView when the empty view exists but the list does not.
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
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

      // findChildViewById searches only below the root, so the root is cast rather than found; a
      // root of another type throws ClassCastException.
      ScrollLockedSwipeRefreshLayout swiperefresh = (ScrollLockedSwipeRefreshLayout) rootView;

      return new FragmentMembersListBinding((ScrollLockedSwipeRefreshLayout) rootView, emptyView,
          listView, loadingSpinner, swiperefresh);
    }
    // Turns the failing id into its package:type/entry resource name so the message names the
    // absent view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
