/*
 * Binds the item_rated_row layout to typed references: a LinearLayout root, a leftLabel TextView,
 * and two nested bindings for the included divider and star rating. inflate builds the tree and
 * passes it to bind. bind looks up each id in order and throws at the first one missing. The
 * included views are found as plain Views and wrapped by their own binding classes before the row
 * object is built.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemRatedRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built by IncludeDividerBinding.bind from the child with id include.
   */
  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final IncludeStarRatingBinding starRatingBinding;

  private ItemRatedRowBinding(@NonNull LinearLayout rootView, @NonNull IncludeDividerBinding include,
      @NonNull TextView leftLabel, @NonNull IncludeStarRatingBinding starRatingBinding) {
    this.rootView = rootView;
    this.include = include;
    this.leftLabel = leftLabel;
    this.starRatingBinding = starRatingBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRatedRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRatedRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row root, not parent, which bind needs.
    // attachToParent true then calls addView, so parent must be non-null.
    View root = inflater.inflate(R.layout.item_rated_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRatedRowBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so after a break it is the one that failed.
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs before the next lookup, so any exception from the nested bind surfaces ahead of a
      // missing leftLabel.
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.star_rating_binding;
      View starRatingBinding = ViewBindings.findChildViewById(rootView, id);
      if (starRatingBinding == null) {
        break missingId;
      }
      // The star rating include is wrapped only after its view is found to be non-null.
      IncludeStarRatingBinding binding_starRatingBinding = IncludeStarRatingBinding.bind(starRatingBinding);

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemRatedRowBinding((LinearLayout) rootView, binding_include, leftLabel,
          binding_starRatingBinding);
    }
    // Reached only by a break, and it reports just the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
