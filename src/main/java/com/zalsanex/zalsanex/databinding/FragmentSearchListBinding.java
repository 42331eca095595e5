/*
 * Gives typed access to a RelativeLayout list screen made of an EmptyView, a RecyclerView and a
 * loading spinner. inflate produces the layout and passes its root to bind, which finds the three
 * children by id. The private constructor runs only after every lookup has succeeded, so no field
 * of a returned binding is null.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

public final class FragmentSearchListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  private FragmentSearchListBinding(@NonNull RelativeLayout rootView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView listView,
      @NonNull ZalsanexSpinner loadingSpinner) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.listView = listView;
    this.loadingSpinner = loadingSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent leaves the root without container layout params until it is added to
   * a view.
   */
  @NonNull
  public static FragmentSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent because the root is added to it with addView.
   */
  @NonNull
  public static FragmentSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks the empty view first, then the list, then the spinner; only the first absent one is
    // reported, so several missing views surface one at a time.
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ZalsanexSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new FragmentSearchListBinding((RelativeLayout) rootView, emptyView, listView,
          loadingSpinner);
    }
    // The exception carries the resource name of the id that failed, not its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
