/*
 * Binds the item_list_summary_poster_alone layout, whose root must be a RelativeLayout and whose
 * one required child, image_view, must be a ShapeableImageView. The inflate overloads inflate the
 * layout and pass the root to bind, which either builds the binding or throws naming the missing
 * id.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zalsanex.zalsanex.R;

public final class ItemListSummaryPosterAloneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShapeableImageView imageView;

  private ItemListSummaryPosterAloneBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeableImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListSummaryPosterAloneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListSummaryPosterAloneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that a non-null parent still gives the root its layout
    // parameters. The optional addView below is the only place the root is attached.
    View root = inflater.inflate(R.layout.item_list_summary_poster_alone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSummaryPosterAloneBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.image_view;
      // A view with this id that is only a plain ImageView fails with ClassCastException here, not
      // with the missing-view exception.
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Reached only when image_view was found. The cast throws if the layout root is not a
      // RelativeLayout.
      return new ItemListSummaryPosterAloneBinding((RelativeLayout) rootView, imageView);
    }
    // With a single lookup, id can only be R.id.image_view when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
