/*
 * Binds the item_text_row layout: a LinearLayout root with a start icon, left and right labels, a
 * right chevron and an included subtree held as an IncludeDividerBinding. bind checks the five ids
 * in field order. The include is bound as soon as its root is found, so an exception from
 * IncludeDividerBinding.bind ends the lookups before the labels and chevron are checked.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemTextRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icStartImageview;

  /**
   * A nested binding rather than a View; the included views are reached through this object.
   */
  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final ImageView rightChevron;

  @NonNull
  public final TextView rightLabel;

  private ItemTextRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icStartImageview, @NonNull IncludeDividerBinding include,
      @NonNull TextView leftLabel, @NonNull ImageView rightChevron, @NonNull TextView rightLabel) {
    this.rootView = rootView;
    this.icStartImageview = icStartImageview;
    this.include = include;
    this.leftLabel = leftLabel;
    this.rightChevron = rightChevron;
    this.rightLabel = rightLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach false gives the new root parent-specific layout params while
   * keeping the return value the root itself; the optional addView afterwards needs a non-null
   * parent.
   */
  @NonNull
  public static ItemTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_text_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ic_start_imageview;
      ImageView icStartImageview = ViewBindings.findChildViewById(rootView, id);
      if (icStartImageview == null) {
        break missingId;
      }

      id = R.id.include;
      // Fetched as a plain View because only its id is known here; the next step wraps it in
      // IncludeDividerBinding.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.right_chevron;
      ImageView rightChevron = ViewBindings.findChildViewById(rootView, id);
      if (rightChevron == null) {
        break missingId;
      }

      id = R.id.rightLabel;
      TextView rightLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      return new ItemTextRowBinding((LinearLayout) rootView, icStartImageview, binding_include,
          leftLabel, rightChevron, rightLabel);
    }
    // Example: if ic_start_imageview and the include are present but leftLabel is not, id holds
    // R.id.leftLabel at the break, the message names it, and right_chevron is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
