/*
 * Gives typed access to the image and left label of the fragment_inline_hunt_item layout, whose
 * root is a LinearLayout. The inflate overloads create the view tree and pass its root to bind,
 * which looks up both children in order and either builds the binding or throws naming the first
 * absent ID.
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

public final class FragmentInlineHuntItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView leftLabel;

  private FragmentInlineHuntItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView leftLabel) {
    this.rootView = rootView;
    this.image = image;
    this.leftLabel = leftLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInlineHuntItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInlineHuntItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because the view is added to it here after
    // inflation rather than by the inflater.
    View root = inflater.inflate(R.layout.fragment_inline_hunt_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInlineHuntItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Reached only once image is found; if both views are missing, the error names image, not
      // left_label.
      id = R.id.left_label;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      return new FragmentInlineHuntItemBinding((LinearLayout) rootView, image, leftLabel);
    }
    // Turns the numeric ID into its full resource name in package:type/entry form, so the
    // exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
