/*
 * Wraps the fragment_upgrade_direct layout, a LinearLayout with no child views bound, so the
 * object holds only its root. inflate creates the view, and bind only checks and casts it.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

public final class FragmentUpgradeDirectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentUpgradeDirectBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpgradeDirectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpgradeDirectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the view is inflated unattached and added to parent only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_upgrade_direct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpgradeDirectBinding bind(@NonNull View rootView) {
    // No child lookups happen here. The only failure paths are a null root, reported as a
    // NullPointerException naming rootView, and a root that is not a LinearLayout, which fails the
    // cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentUpgradeDirectBinding((LinearLayout) rootView);
  }
}
