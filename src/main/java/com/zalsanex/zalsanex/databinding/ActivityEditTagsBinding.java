/*
 * Wraps activity_edit_tags: a RecyclerView list, the tag text field and an included toolbar under
 * a CoordinatorLayout root. inflate builds the views, and bind checks each required id in turn and
 * throws on the first that is missing. It then wraps the toolbar include in its own binding, so
 * the toolbar's views are reached through that binding.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

/**
 * Holds the views of activity_edit_tags looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ActivityEditTagsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final EditText tagEditTextView;

  /**
   * Built from the toolbar_include view, so its fields refer to views inside the included toolbar.
   */
  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  private ActivityEditTagsBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView listView, @NonNull EditText tagEditTextView, @NonNull IncludeToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.listView = listView;
    this.tagEditTextView = tagEditTextView;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets it supply layout params. The view is attached
    // explicitly below, so bind receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_edit_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditTagsBinding bind(@NonNull View rootView) {
    int id;
    // The block ends in a return on success, so reaching the code after it means a break fired and
    // id holds the id of the missing view.
    missingId: {
      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.tag_edit_text_view;
      EditText tagEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagEditTextView == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // This runs only after the include view has been found, so it is never handed null.
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      return new ActivityEditTagsBinding((CoordinatorLayout) rootView, listView, tagEditTextView, binding_toolbarInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
