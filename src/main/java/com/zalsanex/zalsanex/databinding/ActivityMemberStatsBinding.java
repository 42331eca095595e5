/*
 * Binds the activity_member_stats layout, whose views are a ZalsanexSpinner, a content frame, a
 * RecyclerView and an included toolbar. inflate builds the tree and calls bind, which checks these
 * ids in that order and stops at the first one missing. The included toolbar is wrapped in its own
 * IncludeToolbarBinding, so a returned instance gives typed access to both levels with no null
 * fields.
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
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

/**
 * Holds the views of activity_member_stats looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ActivityMemberStatsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ZalsanexSpinner activityIndicator;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  private ActivityMemberStatsBinding(@NonNull CoordinatorLayout rootView, @NonNull ZalsanexSpinner activityIndicator, @NonNull FrameLayout content, @NonNull RecyclerView listView, @NonNull IncludeToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.content = content;
    this.listView = listView;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root is inflated without being attached, so the returned View is that root even
    // when a parent is given; attaching, if asked for, follows.
    View root = inflater.inflate(R.layout.activity_member_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberStatsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared exit for every failed lookup; a break skips the
    // constructor and reaches the throw below.
    missingId: {
      id = R.id.activityIndicator;
      // findChildViewById is generic, so the cast to the declared type happens at this assignment.
      // A view with this id but another class throws ClassCastException here instead of returning
      // null.
      ZalsanexSpinner activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      return new ActivityMemberStatsBinding((CoordinatorLayout) rootView, activityIndicator, content, listView, binding_toolbarInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
