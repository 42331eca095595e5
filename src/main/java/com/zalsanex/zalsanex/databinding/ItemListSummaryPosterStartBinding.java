/*
 * Binds the item_list_summary_poster_start layout, whose RelativeLayout root must hold a
 * ShapeableImageView with id image_view. The inflate overloads inflate the layout and hand the
 * root to bind. bind either returns a binding holding both views or throws, naming image_view as
 * the missing view.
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

public final class ItemListSummaryPosterStartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShapeableImageView imageView;

  private ItemListSummaryPosterStartBinding(@NonNull RelativeLayout rootView,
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
  public static ItemListSummaryPosterStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListSummaryPosterStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not the parent. The root
    // joins parent only through the addView call below.
    View root = inflater.inflate(R.layout.item_list_summary_poster_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSummaryPosterStartBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.image_view;
      // This lookup requires a ShapeableImageView. A different view type under image_view throws
      // ClassCastException here instead of reaching the missing-view path.
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Built only after the lookup succeeded. The cast fails if the root is not a RelativeLayout.
      return new ItemListSummaryPosterStartBinding((RelativeLayout) rootView, imageView);
    }
    // Converting the int id to its resource name keeps the exception readable, for example a name
    // ending in image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
