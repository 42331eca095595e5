/*
 * Binds a layout whose root is itself a RecyclerView. bind does no child lookup; it casts the root
 * and stores it both as the private root and as the public list field. Because no lookup touches
 * rootView, bind checks for null itself. A root of another type fails with ClassCastException.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

public final class FragmentTagListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView list;

  private FragmentTagListBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTagListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tag_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTagListBinding bind(@NonNull View rootView) {
    // An explicit check that rejects null with a NullPointerException naming rootView, before any
    // cast or construction.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // list and rootView are the same object; the two fields differ only in how callers reach them.
    RecyclerView list = (RecyclerView) rootView;

    return new FragmentTagListBinding((RecyclerView) rootView, list);
  }
}
