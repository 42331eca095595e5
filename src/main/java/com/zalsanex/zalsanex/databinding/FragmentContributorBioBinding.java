/*
 * Binds the fragment_contributor_bio layout: a RelativeLayout root with an image, a
 * NestedScrollView and a text view. inflate creates the tree and calls bind, which checks the
 * three ids in order. bind throws a NullPointerException naming the first one absent, and builds
 * the immutable binding only when all are present.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zalsanex.zalsanex.R;

public final class FragmentContributorBioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShapeableImageView imageView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView textView;

  private FragmentContributorBioBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeableImageView imageView, @NonNull NestedScrollView scrollView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.scrollView = scrollView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContributorBioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContributorBioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null because addView is called on it.
    // Otherwise parent only guides the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_contributor_bio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContributorBioBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by its resource name.
    int id;
    // Lookups run image_view, scrollView, then textView. If scrollView is missing, the image
    // already found is dropped and the message names scrollView.
    missingId: {
      id = R.id.image_view;
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout fails with ClassCastException if the layout's root is
      // any other type.
      return new FragmentContributorBioBinding((RelativeLayout) rootView, imageView, scrollView,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
