/*
 * Binds the activity_edit_list_item layout. inflate loads it detached, optionally adds it to a
 * parent, and passes the root to bind, which finds the content layout and the toolbar include by
 * id. The root must be a LinearLayout and is exposed twice, through getRoot and through
 * editListItemRootActivity. The first missing id stops binding with a NullPointerException naming
 * that resource.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ActivityEditListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout editListItemRootActivity;

  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  private ActivityEditListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout content, @NonNull LinearLayout editListItemRootActivity,
      @NonNull IncludeToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.content = content;
    this.editListItemRootActivity = editListItemRootActivity;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the call returns the layout root itself, which bind casts.
    // Attaching happens afterwards.
    View root = inflater.inflate(R.layout.activity_edit_list_item, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditListItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and reports its id.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // No lookup is done here: this field is the same object as rootView, so it can never be
      // missing.
      LinearLayout editListItemRootActivity = (LinearLayout) rootView;

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The toolbar include is wrapped in its own binding, built from the include's root view.
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      return new ActivityEditListItemBinding((LinearLayout) rootView, content,
          editListItemRootActivity, binding_toolbarInclude);
    }
    // id names the last lookup tried, e.g. R.id.content if the content layout is absent, or
    // R.id.toolbar_include if only the toolbar is.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
