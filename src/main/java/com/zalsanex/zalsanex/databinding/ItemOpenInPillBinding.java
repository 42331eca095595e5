/*
 * Wraps the item_open_in_pill layout, whose root is a single Button. inflate builds that view and
 * bind casts it without searching for any children, so getRoot is the only handle this object
 * gives.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

public final class ItemOpenInPillBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private ItemOpenInPillBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOpenInPillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOpenInPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_open_in_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOpenInPillBinding bind(@NonNull View rootView) {
    // The null check is explicit because there are no child lookups that would fail first. The
    // cast below throws ClassCastException for a root that is not a Button.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemOpenInPillBinding((Button) rootView);
  }
}
