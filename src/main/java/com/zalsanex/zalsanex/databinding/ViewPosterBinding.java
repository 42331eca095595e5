/*
 * Binds a poster layout that has no looked-up children, so the binding holds only a root view.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

public final class ViewPosterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewPosterBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPosterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate, given a non-null parent, adds the layout's views into parent.
    // bind then takes parent itself as the root rather than a new child.
    inflater.inflate(R.layout.view_poster, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPosterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewPosterBinding(rootView);
  }
}
