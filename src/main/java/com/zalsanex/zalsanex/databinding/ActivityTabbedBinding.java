/*
 * Binds the activity_tabbed layout by fetching six views by id: an AppBarLayout, a ViewPager2, an
 * overlay ConstraintLayout, a TabLayout and two toolbars, one a plain Toolbar and one a
 * MaterialToolbar. inflate builds the tree and defers to bind, which checks the ids in that fixed
 * order and builds the instance only after all six are found. The first id not found becomes the
 * NullPointerException message, so the order below decides what is reported when several are
 * absent.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import com.zalsanex.zalsanex.R;

/**
 * Holds the views of activity_tabbed looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ActivityTabbedBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ViewPager2 container;

  @NonNull
  public final ConstraintLayout overlayContent;

  @NonNull
  public final TabLayout tabs;

  /**
   * toolbar and topAppBar are separate views under different ids, R.id.toolbar and
   * R.id.top_app_bar, and both must exist.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MaterialToolbar topAppBar;

  private ActivityTabbedBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar, @NonNull ViewPager2 container, @NonNull ConstraintLayout overlayContent, @NonNull TabLayout tabs, @NonNull Toolbar toolbar, @NonNull MaterialToolbar topAppBar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.container = container;
    this.overlayContent = overlayContent;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.topAppBar = topAppBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabbedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the call returns the CoordinatorLayout root, which bind
    // casts, and not parent.
    View root = inflater.inflate(R.layout.activity_tabbed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabbedBinding bind(@NonNull View rootView) {
    int id;
    // Example: a tree with every view except overlay_content passes appbar and container, then
    // breaks with id equal to R.id.overlay_content.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.container;
      ViewPager2 container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.overlay_content;
      // A view with this id whose class is not ConstraintLayout makes this generic assignment
      // throw ClassCastException instead of breaking out.
      ConstraintLayout overlayContent = ViewBindings.findChildViewById(rootView, id);
      if (overlayContent == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_app_bar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      // All six lookups succeeded; the remaining risk is the root cast, which throws
      // ClassCastException if the root is not a CoordinatorLayout.
      return new ActivityTabbedBinding((CoordinatorLayout) rootView, appbar, container, overlayContent, tabs, toolbar, topAppBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
