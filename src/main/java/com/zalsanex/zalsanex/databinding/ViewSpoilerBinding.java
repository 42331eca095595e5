/*
 * Binds the spoiler layout, which is inflated straight into a caller's parent, and exposes its
 * single ImageView. The parent becomes the binding's root, so bind searches under the parent for
 * the image view.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ViewSpoilerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView spoilerImageView;

  private ViewSpoilerBinding(@NonNull View rootView, @NonNull ImageView spoilerImageView) {
    this.rootView = rootView;
    this.spoilerImageView = spoilerImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpoilerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // parent is known to be non-null here, so inflate attaches the layout's views to it rather
    // than building a detached tree.
    inflater.inflate(R.layout.view_spoiler, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSpoilerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If spoiler_image_view is absent, the break skips the return, and the NullPointerException
    // names that id through getResourceName.
    missingId: {
      id = R.id.spoiler_image_view;
      ImageView spoilerImageView = ViewBindings.findChildViewById(rootView, id);
      if (spoilerImageView == null) {
        break missingId;
      }

      return new ViewSpoilerBinding(rootView, spoilerImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
