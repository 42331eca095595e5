/*
 * Holds typed references to the views of the edit-list-items layout, built either by inflate,
 * which inflates the layout and hands its root to bind, or by bind called on an existing root.
 * bind checks its required children in order and throws a NullPointerException naming the first
 * missing id, so a returned binding has every field set.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalsanex.zalsanex.R;

public final class FragmentEditListItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView itemRecyclerView;

  /**
   * Refers to the same object as rootView, because bind assigns it from the root itself instead of
   * from a child lookup.
   */
  @NonNull
  public final ConstraintLayout listCoordinatorLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentEditListItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull FloatingActionButton fab,
      @NonNull RecyclerView itemRecyclerView, @NonNull ConstraintLayout listCoordinatorLayout,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.fab = fab;
    this.itemRecyclerView = itemRecyclerView;
    this.listCoordinatorLayout = listCoordinatorLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditListItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it;
   * otherwise it only supplies layout params to the inflater.
   */
  @NonNull
  public static FragmentEditListItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_list_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditListItemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.item_recycler_view;
      RecyclerView itemRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemRecyclerView == null) {
        break missingId;
      }

      // No lookup happens here because the root is this view, so id is not updated; a root that is
      // not a ConstraintLayout throws ClassCastException at this cast before toolbar is checked.
      ConstraintLayout listCoordinatorLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentEditListItemsBinding((ConstraintLayout) rootView, appBar, fab,
          itemRecyclerView, listCoordinatorLayout, toolbar);
    }
    // Reached only through a break, so id holds the resource that was missing, for example
    // R.id.fab when that button is absent, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
