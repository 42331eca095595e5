/*
 * Binds the item_text_header layout: a LinearLayout root holding a MaterialDivider, a TextView
 * label and an included subtree bound by IncludeTopOffsetDividerBinding. bind looks up all three
 * by id in order, then binds the included subtree while building the result, and throws naming the
 * first id it cannot find.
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

import com.google.android.material.divider.MaterialDivider;
import com.zalsanex.zalsanex.R;

public final class ItemTextHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView leftLabel;

  /**
   * Nested binding for the included subtree, created inside bind from the view found under
   * topOffsetDividerBinding.
   */
  @NonNull
  public final IncludeTopOffsetDividerBinding topOffsetDividerBinding;

  private ItemTextHeaderBinding(@NonNull LinearLayout rootView, @NonNull MaterialDivider divider,
      @NonNull TextView leftLabel, @NonNull IncludeTopOffsetDividerBinding topOffsetDividerBinding) {
    this.rootView = rootView;
    this.divider = divider;
    this.leftLabel = leftLabel;
    this.topOffsetDividerBinding = topOffsetDividerBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_text_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      // Only the include's root is checked here. The nested bind runs after all three lookups
      // succeed, unlike the row bindings that bind their include right after finding it, so any
      // exception from IncludeTopOffsetDividerBinding.bind propagates out of this bind.
      id = R.id.topOffsetDividerBinding;
      View topOffsetDividerBinding = ViewBindings.findChildViewById(rootView, id);
      if (topOffsetDividerBinding == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for the cast to succeed.
      return new ItemTextHeaderBinding((LinearLayout) rootView, divider, leftLabel,
          IncludeTopOffsetDividerBinding.bind(topOffsetDividerBinding));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
