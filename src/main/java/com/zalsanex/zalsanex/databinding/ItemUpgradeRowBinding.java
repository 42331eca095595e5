/*
 * Binds the item_upgrade_row layout, a LinearLayout root with one required TextView label. inflate
 * builds the tree and hands it to bind, which returns the binding or throws with the label's
 * resource name when it is absent.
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

public final class ItemUpgradeRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView leftLabel;

  private ItemUpgradeRowBinding(@NonNull LinearLayout rootView, @NonNull TextView leftLabel) {
    this.rootView = rootView;
    this.leftLabel = leftLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpgradeRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpgradeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps root as the inflated LinearLayout so bind searches the right tree.
    // Attaching is done below only when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_upgrade_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpgradeRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      return new ItemUpgradeRowBinding((LinearLayout) rootView, leftLabel);
    }
    // Reached only after the leftLabel lookup returned null; getResourceName turns the int id into
    // a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
