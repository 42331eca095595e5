/*
 * Wraps the inflated activity_rocket_player layout, whose root is a RelativeLayout, and exposes
 * only that root because no child views are looked up. Both inflate methods end in bind, which
 * does the one cast.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

/**
 * A view binding class for the layout file R.layout.activity_rocket_player.
 */
public final class ActivityRocketPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityRocketPlayerBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRocketPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRocketPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false still lets the parent supply layout params, and
    // the call returns the inflated view rather than the parent. Attaching is then done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_rocket_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRocketPlayerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout fails here with ClassCastException.
    return new ActivityRocketPlayerBinding((RelativeLayout) rootView);
  }
}
