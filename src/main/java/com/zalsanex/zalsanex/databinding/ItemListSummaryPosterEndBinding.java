/*
 * Binds the item_list_summary_poster_end layout, a RelativeLayout root with one required
 * ShapeableImageView under the id image_view. The two inflate overloads inflate that layout and
 * pass it to bind. bind returns a binding only once the image view is found, and otherwise throws
 * with the id's resource name.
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

public final class ItemListSummaryPosterEndBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShapeableImageView imageView;

  private ItemListSummaryPosterEndBinding(@NonNull RelativeLayout rootView,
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
  public static ItemListSummaryPosterEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListSummaryPosterEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when a parent is given. A later addView performs the
    // attachment, so bind always sees the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.item_list_summary_poster_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSummaryPosterEndBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.image_view;
      // The declared type is ShapeableImageView, so an image_view of a plainer ImageView type
      // would fail with ClassCastException at this line.
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast to RelativeLayout is unchecked until this point. A root of another type throws
      // here.
      return new ItemListSummaryPosterEndBinding((RelativeLayout) rootView, imageView);
    }
    // id always equals R.id.image_view here, since that is the only lookup that can break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
