/*
 * Binds the fragment_comments_list layout to typed references for its list, empty view, spinner
 * and three buttons. inflate builds the tree and hands it to bind, which looks up each id in a
 * fixed order. bind stops at the first missing view and throws a NullPointerException naming it.
 * Only a complete set reaches the private constructor, so every field is non-null.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

public final class FragmentCommentsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  @NonNull
  public final Button scrollToBottomButton;

  @NonNull
  public final Button scrollToTopButton;

  /**
   * Private; bind is its only caller, and only after all six lookups succeed. The two Button
   * parameters are adjacent and of the same type, so their order must match the call in bind.
   */
  private FragmentCommentsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull FloatingActionButton fab,
      @NonNull RecyclerView listView, @NonNull ZalsanexSpinner loadingSpinner,
      @NonNull Button scrollToBottomButton, @NonNull Button scrollToTopButton) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.fab = fab;
    this.listView = listView;
    this.loadingSpinner = loadingSpinner;
    this.scrollToBottomButton = scrollToBottomButton;
    this.scrollToTopButton = scrollToTopButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null for addView. With a parent given and
    // attachToRoot false, the inflater still sizes the root for that parent.
    View root = inflater.inflate(R.layout.fragment_comments_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentsListBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by its resource name.
    int id;
    // For example, if list_view is missing, empty_view and fab are found, the third lookup breaks,
    // and the exception names list_view while the first two views are discarded.
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ZalsanexSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.scroll_to_bottom_button;
      Button scrollToBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollToBottomButton == null) {
        break missingId;
      }

      id = R.id.scroll_to_top_button;
      Button scrollToTopButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollToTopButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A layout whose root is another type fails here with
      // ClassCastException, not through the missing-id path.
      return new FragmentCommentsListBinding((ConstraintLayout) rootView, emptyView, fab, listView,
          loadingSpinner, scrollToBottomButton, scrollToTopButton);
    }
    // Only reached by a break, so id holds the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
