/*
 * Wraps the item_release_country_info layout, whose root is a single TextView. inflate builds it
 * and bind only casts it, with no child lookups, so getRoot is the view callers work with.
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

public final class ItemReleaseCountryInfoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemReleaseCountryInfoBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReleaseCountryInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReleaseCountryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_release_country_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReleaseCountryInfoBinding bind(@NonNull View rootView) {
    // The null check is explicit since there are no child lookups. The cast below throws
    // ClassCastException for a root that is not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemReleaseCountryInfoBinding((TextView) rootView);
  }
}
