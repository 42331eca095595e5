/*
 * Wraps activity_edit_list, whose root is a FragmentContainerView with no child views bound, so
 * bind only checks the root and casts it. inflate hands the freshly inflated view to bind, first
 * adding it to parent when asked.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

/**
 * Holds the views of activity_edit_list looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ActivityEditListBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  private ActivityEditListBinding(@NonNull FragmentContainerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_list, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditListBinding bind(@NonNull View rootView) {
    // This check is written out because no child lookup follows that would reject a null root. The
    // cast below fails with ClassCastException if the layout root is another type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityEditListBinding((FragmentContainerView) rootView);
  }
}
