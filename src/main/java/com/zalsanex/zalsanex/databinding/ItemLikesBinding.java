/*
 * Wraps the item_likes layout, which exposes no child views, so binding only checks the root and
 * casts it to LinearLayout.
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

public final class ItemLikesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemLikesBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLikesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLikesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters; attaching happens through addView,
    // so the returned view is the inflated root.
    View root = inflater.inflate(R.layout.item_likes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLikesBinding bind(@NonNull View rootView) {
    // There are no child ids to find, so a null root is the only failure checked here; a root that
    // is not a LinearLayout throws ClassCastException in the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemLikesBinding((LinearLayout) rootView);
  }
}
