/*
 * Binds the item_nanocrowd_attribution layout: a LinearLayout with a text label and two included
 * dividers. bind finds the three children by id and wraps each divider view in its own
 * IncludeDividerBinding. The private constructor then stores the label and both nested bindings.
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

public final class ItemNanocrowdAttributionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * dividerBinding and topDividerBinding share a type, so only the ids divider_binding and
   * top_divider_binding tell them apart.
   */
  @NonNull
  public final IncludeDividerBinding dividerBinding;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final IncludeDividerBinding topDividerBinding;

  private ItemNanocrowdAttributionBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeDividerBinding dividerBinding, @NonNull TextView leftLabel,
      @NonNull IncludeDividerBinding topDividerBinding) {
    this.rootView = rootView;
    this.dividerBinding = dividerBinding;
    this.leftLabel = leftLabel;
    this.topDividerBinding = topDividerBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNanocrowdAttributionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNanocrowdAttributionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the root joins parent only through addView, which needs parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_nanocrowd_attribution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNanocrowdAttributionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.divider_binding;
      View dividerBinding = ViewBindings.findChildViewById(rootView, id);
      if (dividerBinding == null) {
        break missingId;
      }
      IncludeDividerBinding binding_dividerBinding = IncludeDividerBinding.bind(dividerBinding);

      id = R.id.left_label;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      // Checked after left_label, so a layout lacking both the label and this include reports
      // left_label.
      id = R.id.top_divider_binding;
      View topDividerBinding = ViewBindings.findChildViewById(rootView, id);
      if (topDividerBinding == null) {
        break missingId;
      }
      IncludeDividerBinding binding_topDividerBinding = IncludeDividerBinding.bind(topDividerBinding);

      // Argument order decides which divider lands in which field. Swapping the two
      // IncludeDividerBinding arguments would compile but mix the dividers up.
      return new ItemNanocrowdAttributionBinding((LinearLayout) rootView, binding_dividerBinding,
          leftLabel, binding_topDividerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
