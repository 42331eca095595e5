/*
 * Binds the item_tag_row layout: a LinearLayout root with a TextView and a subtree bound through
 * ItemTagBinding.bind. The row binding therefore carries a full nested tag binding rather than a
 * single view, and bind throws naming the first id it cannot find.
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

public final class ItemTagRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemTagBinding include2;

  @NonNull
  public final TextView rightLabel;

  private ItemTagRowBinding(@NonNull LinearLayout rootView, @NonNull ItemTagBinding include2,
      @NonNull TextView rightLabel) {
    this.rootView = rootView;
    this.include2 = include2;
    this.rightLabel = rightLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tag_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include2;
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      // Bound at once, before rightLabel is checked. If the subtree lacks tag_middle, tag_nose,
      // tag_tail or textView, the exception comes from ItemTagBinding.bind naming that inner id,
      // and a missing rightLabel is not reported in the same failure.
      ItemTagBinding binding_include2 = ItemTagBinding.bind(include2);

      id = R.id.rightLabel;
      TextView rightLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast; only the nested binding, not the bare
      // include view, is stored.
      return new ItemTagRowBinding((LinearLayout) rootView, binding_include2, rightLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
