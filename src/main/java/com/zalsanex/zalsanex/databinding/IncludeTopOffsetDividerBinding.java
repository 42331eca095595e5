/*
 * Wraps the include_top_offset_divider layout, whose root FrameLayout is also exposed as
 * dividerWithTopOffset. bind checks the root for null, casts it, and stores it in both fields, so
 * getRoot and dividerWithTopOffset return the same object.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

public final class IncludeTopOffsetDividerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root itself carries this id, so the field is filled from the root and no child lookup is
   * done.
   */
  @NonNull
  public final FrameLayout dividerWithTopOffset;

  private IncludeTopOffsetDividerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout dividerWithTopOffset) {
    this.rootView = rootView;
    this.dividerWithTopOffset = dividerWithTopOffset;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopOffsetDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopOffsetDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_top_offset_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTopOffsetDividerBinding bind(@NonNull View rootView) {
    // Explicit null check, because no lookup runs that would otherwise fail on a null root; a root
    // that is not a FrameLayout fails on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout dividerWithTopOffset = (FrameLayout) rootView;

    return new IncludeTopOffsetDividerBinding((FrameLayout) rootView, dividerWithTopOffset);
  }
}
