/*
 * Wraps activity_edit_text: a LinearLayout editing area, the rich editor view, and three included
 * layouts under the ids editorToolbar, include_toolbar and toolbar. One include is of the
 * rich-editor toolbar type and two are of the toolbar type. bind resolves them in that order,
 * wraps each include right after finding it, and throws naming the first id it cannot find.
 * inflate feeds bind a freshly inflated root, which bind casts to CoordinatorLayout.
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
import com.zalsanex.zalsanex.ui.views.ZalsanexRichEditor;

/**
 * Holds the views of activity_edit_text looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ActivityEditTextBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout editTextView;

  @NonNull
  public final ZalsanexRichEditor editor;

  @NonNull
  public final IncludeRicheditorToolbarBinding editorToolbar;

  /**
   * includeToolbar and toolbar have the same type but are separate bindings over different
   * included views.
   */
  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  @NonNull
  public final IncludeToolbarBinding toolbar;

  private ActivityEditTextBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout editTextView, @NonNull ZalsanexRichEditor editor, @NonNull IncludeRicheditorToolbarBinding editorToolbar, @NonNull IncludeToolbarBinding includeToolbar, @NonNull IncludeToolbarBinding toolbar) {
    this.rootView = rootView;
    this.editTextView = editTextView;
    this.editor = editor;
    this.editorToolbar = editorToolbar;
    this.includeToolbar = includeToolbar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params only; attaching happens below, so bind receives
    // the inflated root itself.
    View root = inflater.inflate(R.layout.activity_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditTextBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump straight to the error path with id still set to the id
    // that failed.
    missingId: {
      id = R.id.edit_text_view;
      LinearLayout editTextView = ViewBindings.findChildViewById(rootView, id);
      if (editTextView == null) {
        break missingId;
      }

      id = R.id.editor;
      // findChildViewById is generic, so its result takes the type of the declared variable
      // without an explicit cast.
      ZalsanexRichEditor editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.editorToolbar;
      View editorToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editorToolbar == null) {
        break missingId;
      }
      // This include is wrapped before include_toolbar is looked up; if a later lookup fails, the
      // binding is dropped along with the exception.
      IncludeRicheditorToolbarBinding binding_editorToolbar = IncludeRicheditorToolbarBinding.bind(editorToolbar);

      id = R.id.include_toolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_toolbar = IncludeToolbarBinding.bind(toolbar);

      return new ActivityEditTextBinding((CoordinatorLayout) rootView, editTextView, editor, binding_editorToolbar, binding_includeToolbar, binding_toolbar);
    }
    // Reached only by a break; the stored id is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
