/*
 * Binds the fragment_films_grid layout, whose root is a ScrollLockedSwipeRefreshLayout, to typed
 * fields for an empty view, a RecyclerView, a loading spinner and a section title. inflate creates
 * the tree and passes its root to bind. bind checks the four children in a fixed order and throws
 * on the first one that is absent. The root is stored twice: as rootView, returned by getRoot, and
 * as the public swiperefresh field.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

public final class FragmentFilmsGridBinding implements ViewBinding {
  @NonNull
  private final ScrollLockedSwipeRefreshLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  @NonNull
  public final TextView sectionTitle;

  /**
   * Holds the same object as rootView, reachable through a public field as well as through
   * getRoot.
   */
  @NonNull
  public final ScrollLockedSwipeRefreshLayout swiperefresh;

  private FragmentFilmsGridBinding(@NonNull ScrollLockedSwipeRefreshLayout rootView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView listView,
      @NonNull ZalsanexSpinner loadingSpinner, @NonNull TextView sectionTitle,
      @NonNull ScrollLockedSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.listView = listView;
    this.loadingSpinner = loadingSpinner;
    this.sectionTitle = sectionTitle;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public ScrollLockedSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmsGridBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to create the root's layout params,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on to the inflater. When it is true, the root is added with
    // addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_films_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmsGridBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookup order is empty_view, listView, loading_spinner, sectionTitle, and id is
    // reassigned before each one. If the first two are found but loading_spinner is not, the
    // exception names loading_spinner.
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

      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // swiperefresh needs no lookup because it is the root view itself. This cast and the one
      // below both throw ClassCastException if the layout's root is another class.
      ScrollLockedSwipeRefreshLayout swiperefresh = (ScrollLockedSwipeRefreshLayout) rootView;

      return new FragmentFilmsGridBinding((ScrollLockedSwipeRefreshLayout) rootView, emptyView,
          listView, loadingSpinner, sectionTitle, swiperefresh);
    }
    // Reached only through a break, so id names the missing child. Its package:id/entry name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
