/*
 * Wraps the item_spinner layout, whose root is the TextView itself. bind therefore has no children
 * to look up, and only checks the root and casts it.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

public final class ItemSpinnerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemSpinnerBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; it is attached below when requested, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check on the root is the only validation, and its message
    // names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a TextView; any other view throws ClassCastException.
    return new ItemSpinnerBinding((TextView) rootView);
  }
}
