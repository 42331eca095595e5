package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

/**
 * The binding class for the {@code item_hidden_comment.xml} layout file.
 */
public final class ItemHiddenCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeDividerBinding bottomDivider;

  @NonNull
  public final ImageView expandComment;

  @NonNull
  public final IncludeDividerBinding topDivider;

  private ItemHiddenCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeDividerBinding bottomDivider, @NonNull ImageView expandComment,
      @NonNull IncludeDividerBinding topDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.expandComment = expandComment;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of view from an instance of {@link android.view.LayoutInflater}, as well as binding to the corresponding objects in the layout.
   * @param inflater the inflater to use to inflate the layout
   * @return a new binding instance
   */
  @NonNull
  public static ItemHiddenCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of view from an instance of {@link android.view.LayoutInflater}, as well as binding to the corresponding objects in the layout.
   * @param inflater the inflater to use to inflate the layout
   * @param parent the parent to attach the binding to
   * @param attachToParent whether to attach the new view to the parent directly
   * @return a new binding instance
   */
  @SuppressWarnings("InflateParams")
  @NonNull
  public static ItemHiddenCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand after inflating so bind() receives this layout's root; a null
    // parent with attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_hidden_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the corresponding objects in the layout, given the layout's root view.
   * @param rootView the root view of the layout
   * @return a new binding instance
   */
  @NonNull
  public static ItemHiddenCommentBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break names the first missing view; failures inside
    // an included divider come from IncludeDividerBinding.bind instead.
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }
      // The bottom divider is bound as its own included layout before the remaining lookups run.
      IncludeDividerBinding binding_bottomDivider = IncludeDividerBinding.bind(bottomDivider);

      id = R.id.expand_comment;
      ImageView expandComment = ViewBindings.findChildViewById(rootView, id);
      if (expandComment == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }
      // Top and bottom dividers are separate instances of the same included layout, each with its
      // own binding.
      IncludeDividerBinding binding_topDivider = IncludeDividerBinding.bind(topDivider);

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemHiddenCommentBinding((ConstraintLayout) rootView, binding_bottomDivider,
          expandComment, binding_topDivider);
    }
    // Converts the id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
