/*
 * Binds the product description layout, a RelativeLayout root holding a text view and an image
 * view, to typed fields. inflate builds the tree and passes the root to bind, which requires both
 * ids and throws NullPointerException naming the first one absent.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentVideoStoreProductDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ImageView moreContentView;

  private FragmentVideoStoreProductDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionView, @NonNull ImageView moreContentView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.moreContentView = moreContentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoStoreProductDescriptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the caller attaches getRoot itself and the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoStoreProductDescriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root instead of parent; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_video_store_product_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoStoreProductDescriptionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // Checked first: if both views are missing the message names descriptionView, not
      // moreContentView.
      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.moreContentView;
      ImageView moreContentView = ViewBindings.findChildViewById(rootView, id);
      if (moreContentView == null) {
        break missingId;
      }

      // Casting throws ClassCastException when bind is given a root that is not a RelativeLayout.
      return new FragmentVideoStoreProductDescriptionBinding((RelativeLayout) rootView,
          descriptionView, moreContentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
