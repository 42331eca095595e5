/*
 * Binds the find-film screen's layout, which has a CoordinatorLayout root, to typed fields for its
 * app bar, search bar, search view, results container and ComposeView. The inflate methods inflate
 * the layout and delegate to bind. bind checks the required ids in a fixed order, uses the root
 * itself as findFilmActivityRoot, and builds the binding only when every lookup has succeeded. On
 * the first id not found, it throws a NullPointerException carrying that id's resource name.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.zalsanex.zalsanex.R;

public final class ActivityFindFilmBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Refers to the root view itself, the same object getRoot returns, rather than to a child.
   */
  @NonNull
  public final CoordinatorLayout findFilmActivityRoot;

  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final FragmentContainerView searchResultsWrapper;

  @NonNull
  public final SearchView searchView;

  /**
   * A ComposeView, so its content is set from code on this field and not described in the inflated
   * layout.
   */
  @NonNull
  public final ComposeView suggestionFilmView;

  private ActivityFindFilmBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CoordinatorLayout findFilmActivityRoot,
      @NonNull SearchBar searchBar, @NonNull FragmentContainerView searchResultsWrapper,
      @NonNull SearchView searchView, @NonNull ComposeView suggestionFilmView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.findFilmActivityRoot = findFilmActivityRoot;
    this.searchBar = searchBar;
    this.searchResultsWrapper = searchResultsWrapper;
    this.searchView = searchView;
    this.suggestionFilmView = suggestionFilmView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindFilmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindFilmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the inflater returns the inflated view and not the parent, which
    // bind needs as its root.
    View root = inflater.inflate(R.layout.activity_find_film, parent, false);
    if (attachToParent) {
      // Adds the view to a parent only when asked; a null parent together with attachToParent set
      // to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindFilmBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup that returns null breaks to the error path after the block, leaving id set to
    // the view that was not found.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // Cast right after the appbar lookup, so a root that is not a CoordinatorLayout fails with a
      // ClassCastException before search_bar and the later ids are checked.
      CoordinatorLayout findFilmActivityRoot = (CoordinatorLayout) rootView;

      id = R.id.search_bar;
      SearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // This id is camel-case, unlike the snake-case ids around it, so code referring to it must
      // use R.id.searchResultsWrapper.
      id = R.id.searchResultsWrapper;
      FragmentContainerView searchResultsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsWrapper == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.suggestion_film_view;
      ComposeView suggestionFilmView = ViewBindings.findChildViewById(rootView, id);
      if (suggestionFilmView == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views, which is why every field is non-null.
      return new ActivityFindFilmBinding((CoordinatorLayout) rootView, appbar,
          findFilmActivityRoot, searchBar, searchResultsWrapper, searchView, suggestionFilmView);
    }
    // Converts the failing id to a name such as com.zalsanex.zalsanex:id/search_view for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
