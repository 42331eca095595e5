/*
 * Wraps activity_grid_reviews: a content frame, an empty-state view, a RecyclerView list, a
 * loading spinner, a ScrollLockedSwipeRefreshLayout and an included toolbar, all under a
 * CoordinatorLayout. inflate inflates the layout and passes its root to bind, which looks up the
 * six ids in declaration order. bind stops at the first absent id with a NullPointerException
 * naming it. On success every public field is non-null, and toolbarInclude is a nested binding
 * over the toolbar include.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

/**
 * Holds the views of activity_grid_reviews looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ActivityGridReviewsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView listView;

  /**
   * This field is typed as ZalsanexSpinner, so the layout's element must be that class or a
   * subclass, or the typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  @NonNull
  public final ScrollLockedSwipeRefreshLayout swiperefresh;

  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  private ActivityGridReviewsBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout content, @NonNull EmptyView emptyView, @NonNull RecyclerView listView, @NonNull ZalsanexSpinner loadingSpinner, @NonNull ScrollLockedSwipeRefreshLayout swiperefresh, @NonNull IncludeToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.content = content;
    this.emptyView = emptyView;
    this.listView = listView;
    this.loadingSpinner = loadingSpinner;
    this.swiperefresh = swiperefresh;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridReviewsBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no parent: nothing supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridReviewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_grid_reviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridReviewsBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block the normal path returns inside it, and every break lands on the error
    // code after it.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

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

      id = R.id.swiperefresh;
      ScrollLockedSwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // This line is reached only after all five plain views were found, so a missing toolbar
      // include is reported before any nested binding is made.
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      return new ActivityGridReviewsBinding((CoordinatorLayout) rootView, content, emptyView, listView, loadingSpinner, swiperefresh, binding_toolbarInclude);
    }
    // For example, a layout without empty_view gives a message ending in id/empty_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
