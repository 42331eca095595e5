/*
 * Binds the item_search_film layout, rooted at a LinearLayout, to a PosterView image and a title
 * TextView. inflate creates the views and delegates to bind. bind finds both children by id and
 * constructs the binding, or throws NullPointerException naming the first missing id.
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
import com.zalsanex.zalsanex.ui.views.PosterView;

public final class ItemSearchFilmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PosterView imageView;

  @NonNull
  public final TextView titleView;

  private ItemSearchFilmBinding(@NonNull LinearLayout rootView, @NonNull PosterView imageView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchFilmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchFilmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the parent only supplies layout params; the view is added to the parent below
    // only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_search_film, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchFilmBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource id that was not found.
    int id;
    // The image is searched first, so if both views are absent the error names imageView.
    missingId: {
      id = R.id.imageView;
      // The view under imageView must be a PosterView; a different class throws ClassCastException
      // on this assignment.
      PosterView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root class fails here.
      return new ItemSearchFilmBinding((LinearLayout) rootView, imageView, titleView);
    }
    // The message is built from the full resource name of whichever id was left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
