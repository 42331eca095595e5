/*
 * Binds the fragment_film_collection_grid layout: a CoordinatorLayout root, a LinearLayout
 * container and two included layouts, each wrapped in its own binding. inflate builds the tree and
 * passes its root to bind, which checks each ID in turn, builds the included bindings, and throws
 * an error naming the first ID it cannot find.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentFilmCollectionGridBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentSummariesListBinding filmContent;

  @NonNull
  public final LinearLayout layoutContainer;

  /**
   * The same object as rootView, stored a second time under its layout role; bind assigns it
   * without a search.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final IncludeToolbarBinding topAppBar;

  private FragmentFilmCollectionGridBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentSummariesListBinding filmContent, @NonNull LinearLayout layoutContainer,
      @NonNull CoordinatorLayout mainContent, @NonNull IncludeToolbarBinding topAppBar) {
    this.rootView = rootView;
    this.filmContent = filmContent;
    this.layoutContainer = layoutContainer;
    this.mainContent = mainContent;
    this.topAppBar = topAppBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmCollectionGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmCollectionGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout root rather than parent; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_film_collection_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmCollectionGridBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      id = R.id.film_content;
      View filmContent = ViewBindings.findChildViewById(rootView, id);
      if (filmContent == null) {
        break missingId;
      }
      // The include's root has been found and null-checked; FragmentSummariesListBinding.bind
      // handles the views inside it, and this happens before layout_container is checked.
      FragmentSummariesListBinding binding_filmContent = FragmentSummariesListBinding.bind(filmContent);

      id = R.id.layout_container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      // Assigned straight from the root because findChildViewById never matches the root itself;
      // no id is set for this step, so it can never be the ID reported, and a root of another type
      // throws ClassCastException here.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.top_app_bar;
      View topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_topAppBar = IncludeToolbarBinding.bind(topAppBar);

      return new FragmentFilmCollectionGridBinding((CoordinatorLayout) rootView, binding_filmContent,
          layoutContainer, mainContent, binding_topAppBar);
    }
    // id holds the last lookup attempted, e.g. R.id.top_app_bar when the toolbar include is
    // absent, which becomes a name ending in id/top_app_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
