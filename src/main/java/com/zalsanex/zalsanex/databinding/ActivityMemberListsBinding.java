/*
 * Binds the activity_member_lists layout. inflate builds the view tree and passes its root to
 * bind. bind finds the content frame, the lists container and the toolbar by id, in that order,
 * and stores them in final fields. bind either returns a binding with every field set or throws,
 * naming the first id it could not find.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

/**
 * Holds the views of activity_member_lists looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ActivityMemberListsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final LinearLayout listsView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMemberListsBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout content, @NonNull LinearLayout listsView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.listsView = listsView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params for the root,
    // while inflate still returns the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_member_lists, parent, false);
    if (attachToParent) {
      // This branch needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberListsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it holding the id that failed, e.g.
    // R.id.lists_view when only that view is absent.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.lists_view;
      LinearLayout listsView = ViewBindings.findChildViewById(rootView, id);
      if (listsView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a CoordinatorLayout.
      return new ActivityMemberListsBinding((CoordinatorLayout) rootView, content, listsView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
