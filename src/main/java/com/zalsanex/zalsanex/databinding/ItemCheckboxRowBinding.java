/*
 * Wraps the item_checkbox_row layout, a LinearLayout root holding a CheckBox, a label, two
 * ConstraintLayout spacers and two included dividers of different binding types. inflate creates
 * the tree and hands it to bind, which looks up each required id in turn, wraps each included view
 * in its nested binding as it goes, and either builds the binding or throws naming the first id it
 * couldn't find. Callers reach the dividers' contents through those nested bindings rather than
 * through the root.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemCheckboxRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding of a different type from include, so the two dividers expose separate sets of
   * fields.
   */
  @NonNull
  public final IncludeDarkDividerBinding bottomDivider;

  @NonNull
  public final ConstraintLayout bottomSpacer;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final ConstraintLayout topSpacer;

  private ItemCheckboxRowBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeDarkDividerBinding bottomDivider, @NonNull ConstraintLayout bottomSpacer,
      @NonNull CheckBox checkBox, @NonNull IncludeDividerBinding include,
      @NonNull TextView leftLabel, @NonNull ConstraintLayout topSpacer) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.bottomSpacer = bottomSpacer;
    this.checkBox = checkBox;
    this.include = include;
    this.leftLabel = leftLabel;
    this.topSpacer = topSpacer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckboxRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckboxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; attaching is left to the flag below,
    // which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_checkbox_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckboxRowBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // bottomDivider is checked first, so a layout missing both bottomDivider and checkBox
      // reports bottomDivider.
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }
      // Wrapped right after it is found; if this nested bind throws, none of the later ids are
      // looked up.
      IncludeDarkDividerBinding binding_bottomDivider = IncludeDarkDividerBinding.bind(bottomDivider);

      id = R.id.bottomSpacer;
      ConstraintLayout bottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Same nesting as bottomDivider but with the plain divider binding type.
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.topSpacer;
      ConstraintLayout topSpacer = ViewBindings.findChildViewById(rootView, id);
      if (topSpacer == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even after every
      // child was found.
      return new ItemCheckboxRowBinding((LinearLayout) rootView, binding_bottomDivider, bottomSpacer,
          checkBox, binding_include, leftLabel, topSpacer);
    }
    // The name comes from the id of the lookup that failed, such as one ending in id/topSpacer
    // when only the last check fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
