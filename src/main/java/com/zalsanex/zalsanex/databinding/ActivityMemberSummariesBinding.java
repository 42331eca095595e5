/*
 * Binds the activity_member_summaries layout by resolving, in order, the content frame, the follow
 * container and the included toolbar, then wrapping the toolbar in IncludeToolbarBinding. Both
 * inflate overloads route through bind, so every entry point shares its checks. A returned
 * instance holds all three views and the CoordinatorLayout root; otherwise bind throws with the
 * name of the missing id.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

/**
 * Holds the views of activity_member_summaries looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ActivityMemberSummariesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout content;

  /**
   * Looked up under R.id.follow_view; bind fails before construction if it is absent.
   */
  @NonNull
  public final LinearLayout followView;

  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  private ActivityMemberSummariesBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout content, @NonNull LinearLayout followView, @NonNull IncludeToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.content = content;
    this.followView = followView;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberSummariesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberSummariesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent, when given, only supplies layout params, and the return value
    // is the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_member_summaries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberSummariesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.follow_view;
      LinearLayout followView = ViewBindings.findChildViewById(rootView, id);
      if (followView == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        // Checking for null before IncludeToolbarBinding.bind keeps that call from ever seeing a
        // missing include.
        break missingId;
      }
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      return new ActivityMemberSummariesBinding((CoordinatorLayout) rootView, content, followView, binding_toolbarInclude);
    }
    // E.g. a tree lacking follow_view reaches here with id still R.id.follow_view, because the
    // content lookup already passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
