/*
 * Binds the landing layout to typed view fields: inflate builds the view tree and passes its root
 * to bind, which finds each required child by id and only then calls the private constructor. A
 * missing child throws NullPointerException naming its id, so a returned binding never holds a
 * null field. getRoot returns the root for the fragment to use.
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

public final class FragmentVideoStoreLandingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZalsanexSpinner activityIndicator;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout filmsRootContainer;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ScrollLockedSwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar topAppBar;

  private FragmentVideoStoreLandingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZalsanexSpinner activityIndicator, @NonNull AppBarLayout appBar,
      @NonNull ConstraintLayout filmsRootContainer, @NonNull RecyclerView list,
      @NonNull ScrollLockedSwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar topAppBar) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.appBar = appBar;
    this.filmsRootContainer = filmsRootContainer;
    this.list = list;
    this.swipeRefresh = swipeRefresh;
    this.topAppBar = topAppBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoStoreLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-generated layout params and the caller
    // must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoStoreLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the layout root rather than parent,
    // which is the view bind must receive; parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_video_store_landing, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoStoreLandingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // Order matters: id keeps the last id tried, so if activity_indicator is found but app_bar
      // is not, the error names app_bar.
      id = R.id.activity_indicator;
      ZalsanexSpinner activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // No lookup here: the root view itself is the container, so filmsRootContainer and rootView
      // are the same object, and a root that is not a ConstraintLayout fails with
      // ClassCastException.
      ConstraintLayout filmsRootContainer = (ConstraintLayout) rootView;

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      ScrollLockedSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.top_app_bar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      return new FragmentVideoStoreLandingBinding((ConstraintLayout) rootView, activityIndicator,
          appBar, filmsRootContainer, list, swipeRefresh, topAppBar);
    }
    // getResourceName gives the full package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
