/*
 * Binds the films screen's layout to typed fields. The two inflate methods inflate the layout and
 * then delegate to bind. bind looks up the children by id, treats the root itself as one of the
 * named fields, and wraps the included toolbar in its own binding. If a required id is not found,
 * it throws a NullPointerException naming it.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ActivityFilmsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout contentContainer;

  /**
   * Always the same object as rootView, because bind fills it by casting the root instead of
   * searching for it.
   */
  @NonNull
  public final ConstraintLayout filmsRootContainer;

  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  private ActivityFilmsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout content,
      @NonNull LinearLayout contentContainer, @NonNull ConstraintLayout filmsRootContainer,
      @NonNull IncludeToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.content = content;
    this.contentContainer = contentContainer;
    this.filmsRootContainer = filmsRootContainer;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attaching is done below so that bind gets the
    // inflated view, not the parent.
    View root = inflater.inflate(R.layout.activity_films, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilmsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and this cast runs before the toolbar lookup, so a
      // root of the wrong type throws a ClassCastException even when toolbar_include is missing.
      ConstraintLayout filmsRootContainer = (ConstraintLayout) rootView;

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The included toolbar is exposed as a nested binding, so its inner views are reached
      // through toolbarInclude's fields.
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      return new ActivityFilmsBinding((ConstraintLayout) rootView, content, contentContainer,
          filmsRootContainer, binding_toolbarInclude);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
