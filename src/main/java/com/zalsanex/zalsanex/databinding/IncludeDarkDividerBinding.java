/*
 * Wraps the FrameLayout root of the include_dark_divider layout and references no child views by
 * id. inflate creates the layout and passes its root to bind, which only checks for null and
 * casts; the binding exposes nothing but getRoot.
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

public final class IncludeDarkDividerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private IncludeDarkDividerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeDarkDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeDarkDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_dark_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeDarkDividerBinding bind(@NonNull View rootView) {
    // Explicit null check, because no child lookup runs here that would otherwise fail on a null
    // root; the message is only the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IncludeDarkDividerBinding((FrameLayout) rootView);
  }
}
