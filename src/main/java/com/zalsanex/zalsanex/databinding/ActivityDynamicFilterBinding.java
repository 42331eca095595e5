/*
 * Wraps the activity_dynamic_filter layout. inflate inflates it and hands the root to bind, which
 * looks up the content frame, the genre selection text and its bar, and the included toolbar,
 * stopping at the first one that is absent. The toolbar include is wrapped in its own
 * IncludeToolbarBinding. bind casts the root, so it must be a CoordinatorLayout.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

/**
 * Holds the views of activity_dynamic_filter looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ActivityDynamicFilterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView genreSelection;

  @NonNull
  public final LinearLayout genreSelectionBar;

  /**
   * This is a nested binding rather than a View, so reach the toolbar's inner views through it.
   */
  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  private ActivityDynamicFilterBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout content, @NonNull TextView genreSelection, @NonNull LinearLayout genreSelectionBar, @NonNull IncludeToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.content = content;
    this.genreSelection = genreSelection;
    this.genreSelectionBar = genreSelectionBar;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDynamicFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDynamicFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when attaching is wanted, so the parent only supplies
    // layout params and inflate returns the layout's own root rather than the parent; the view is
    // added explicitly below.
    View root = inflater.inflate(R.layout.activity_dynamic_filter, parent, false);
    // When attachToParent is true, parent must be non-null; the one-argument inflate always passes
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDynamicFilterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break out of this labeled block leaves id naming the
    // first view not found. For example, id is genre_selection when content exists but
    // genre_selection does not.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.genre_selection;
      TextView genreSelection = ViewBindings.findChildViewById(rootView, id);
      if (genreSelection == null) {
        break missingId;
      }

      id = R.id.genre_selection_bar;
      LinearLayout genreSelectionBar = ViewBindings.findChildViewById(rootView, id);
      if (genreSelectionBar == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      return new ActivityDynamicFilterBinding((CoordinatorLayout) rootView, content, genreSelection, genreSelectionBar, binding_toolbarInclude);
    }
    // getResourceName turns the stored int id into the full package:type/entry name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
