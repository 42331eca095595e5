/*
 * Inflates or wraps the availability_powered_by_footer layout, whose root is a ConstraintLayout,
 * and exposes six child views as final non-null fields: a divider View, an ImageView, a
 * LinearLayout and three TextViews. Both inflate overloads funnel into bind. bind looks up each
 * child by ID in a fixed order and returns the binding only when all are present; otherwise it
 * throws NullPointerException naming the first missing ID.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class AvailabilityPoweredByFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class carrying divider_with_top_offset satisfies the lookup,
   * and callers get only View methods.
   */
  @NonNull
  public final View dividerWithTopOffset;

  @NonNull
  public final ImageView supplierImageView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final LinearLayout upgradeHeader;

  @NonNull
  public final TextView upgradeHeaderTextview;

  @NonNull
  public final TextView upgradeTextview;

  /**
   * Private; bind is the sole caller and passes only references it has already checked for null.
   */
  private AvailabilityPoweredByFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerWithTopOffset, @NonNull ImageView supplierImageView,
      @NonNull TextView textView2, @NonNull LinearLayout upgradeHeader,
      @NonNull TextView upgradeHeaderTextview, @NonNull TextView upgradeTextview) {
    this.rootView = rootView;
    this.dividerWithTopOffset = dividerWithTopOffset;
    this.supplierImageView = supplierImageView;
    this.textView2 = textView2;
    this.upgradeHeader = upgradeHeader;
    this.upgradeHeaderTextview = upgradeHeaderTextview;
    this.upgradeTextview = upgradeTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvailabilityPoweredByFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root detached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvailabilityPoweredByFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately passed as false here and applied by hand below. A true flag
    // with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.availability_powered_by_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvailabilityPoweredByFooterBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id holding the ID just tried, so the exception after the
    // block names the first missing child. For a layout lacking textView2 and upgrade_textview,
    // the message names textView2, since it is checked earlier.
    missingId: {
      id = R.id.divider_with_top_offset;
      View dividerWithTopOffset = ViewBindings.findChildViewById(rootView, id);
      if (dividerWithTopOffset == null) {
        break missingId;
      }

      id = R.id.supplierImageView;
      // The generic result is cast to ImageView on assignment; a view with this ID but another
      // class throws ClassCastException, not the missing-ID error.
      ImageView supplierImageView = ViewBindings.findChildViewById(rootView, id);
      if (supplierImageView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.upgrade_header;
      LinearLayout upgradeHeader = ViewBindings.findChildViewById(rootView, id);
      if (upgradeHeader == null) {
        break missingId;
      }

      id = R.id.upgrade_header_textview;
      TextView upgradeHeaderTextview = ViewBindings.findChildViewById(rootView, id);
      if (upgradeHeaderTextview == null) {
        break missingId;
      }

      id = R.id.upgrade_textview;
      TextView upgradeTextview = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTextview == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs last, after every child has been found.
      return new AvailabilityPoweredByFooterBinding((ConstraintLayout) rootView,
          dividerWithTopOffset, supplierImageView, textView2, upgradeHeader, upgradeHeaderTextview,
          upgradeTextview);
    }
    // Builds the message from the resource name in package:type/entry form, e.g.
    // com.zalsanex.zalsanex:id/supplierImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
