/*
 * Wraps the fragment_add_to_list layout, whose root ConstraintLayout has no child views bound, so
 * the binding holds only that root. Both inflate overloads end in bind, which null-checks and
 * casts the root.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

public final class FragmentAddToListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentAddToListBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddToListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddToListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied below rather than by the inflater, and a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_add_to_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddToListBinding bind(@NonNull View rootView) {
    // No child lookup touches rootView, so this check is what turns a null root into
    // NullPointerException instead of a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout throws ClassCastException.
    return new FragmentAddToListBinding((ConstraintLayout) rootView);
  }
}
