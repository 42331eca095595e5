/*
 * Wraps the item_rated_in_range_row layout: a LinearLayout row with a label and two included
 * sub-layouts. bind finds the root of each include by id as a plain View and hands it to that
 * include's own binding class. The row object therefore exposes nested binding objects, not raw
 * views, for the divider and the star rating. A missing id stops bind with an exception that names
 * it.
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

public final class ItemRatedInRangeRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built by IncludeDividerBinding.bind from the view with id include.
   */
  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final IncludeStarRatingBinding starRatingBinding;

  private ItemRatedInRangeRowBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeDividerBinding include, @NonNull TextView leftLabel,
      @NonNull IncludeStarRatingBinding starRatingBinding) {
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
  public static ItemRatedInRangeRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRatedInRangeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the root itself comes back for bind. When attachToParent is true,
    // parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.item_rated_in_range_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRatedInRangeRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include;
      // Taken as a plain View because only the nested binding class needs its concrete type.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The nested bind runs before leftLabel is looked up, so anything it throws comes before a
      // missing leftLabel would be reported.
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
      // Same pattern as the divider: a null check on the found view, then the include's own bind
      // on it.
      IncludeStarRatingBinding binding_starRatingBinding = IncludeStarRatingBinding.bind(starRatingBinding);

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemRatedInRangeRowBinding((LinearLayout) rootView, binding_include, leftLabel,
          binding_starRatingBinding);
    }
    // Names the first id that was missing, such as package:id/leftLabel if only the label is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
