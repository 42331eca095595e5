/*
 * Binds the item_text_switcher_row layout: a LinearLayout root with a MaterialSwitch, a TextView
 * label and an included subtree held as an IncludeDividerBinding. inflate builds the tree and
 * passes it to bind. bind looks up the switch, the include and the label in that order, binds the
 * include as soon as it is found, and throws naming the first id that is missing.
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

import com.google.android.material.materialswitch.MaterialSwitch;
import com.zalsanex.zalsanex.R;

public final class ItemTextSwitcherRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The switch found under fadeWatchedSwitch; this binding only holds it and sets no listener or
   * state.
   */
  @NonNull
  public final MaterialSwitch fadeWatchedSwitch;

  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final TextView leftLabel;

  private ItemTextSwitcherRowBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialSwitch fadeWatchedSwitch, @NonNull IncludeDividerBinding include,
      @NonNull TextView leftLabel) {
    this.rootView = rootView;
    this.fadeWatchedSwitch = fadeWatchedSwitch;
    this.include = include;
    this.leftLabel = leftLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextSwitcherRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextSwitcherRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_text_switcher_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextSwitcherRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fadeWatchedSwitch;
      MaterialSwitch fadeWatchedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fadeWatchedSwitch == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs before leftLabel is looked up, so any exception from the nested bind propagates first
      // and a missing leftLabel goes unreported in that case.
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast.
      return new ItemTextSwitcherRowBinding((LinearLayout) rootView, fadeWatchedSwitch,
          binding_include, leftLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
