/*
 * Binds the activity_edit_list_items layout, whose root must be a CoordinatorLayout, to typed
 * fields. inflate loads the layout detached, optionally adds it to the given parent, and hands the
 * root to bind, which finds the content layout and the toolbar include by id. The root is exposed
 * both through getRoot and through the coordinatorLayout field. A missing id ends binding with a
 * NullPointerException naming the resource.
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

public final class ActivityEditListItemsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final IncludeToolbarBinding toolbar;

  private ActivityEditListItemsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout content, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull IncludeToolbarBinding toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditListItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditListItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's root rather than parent, which is what bind
    // expects.
    View root = inflater.inflate(R.layout.activity_edit_list_items, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since attachToParent being true dereferences it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditListItemsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and reports its id.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The coordinatorLayout field is the root itself, cast rather than looked up, so it cannot
      // be missing.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The include with id toolbar becomes a nested binding; its inner views are reached through
      // binding_toolbar.
      IncludeToolbarBinding binding_toolbar = IncludeToolbarBinding.bind(toolbar);

      return new ActivityEditListItemsBinding((CoordinatorLayout) rootView, content,
          coordinatorLayout, binding_toolbar);
    }
    // id still holds the failed lookup, e.g. R.id.toolbar when content was found but the toolbar
    // was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
