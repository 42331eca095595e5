/*
 * Binds one tour page: an image, a title and three plain View children, under a ConstraintLayout
 * root. inflate loads R.layout.fragment_tour_page and hands it to bind. bind finds the five
 * children by id in a fixed order and returns a binding holding them. If a child is missing, bind
 * throws a NullPointerException with that id's resource name.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentTourPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get no widget-specific methods here and must cast if they need
   * more.
   */
  @NonNull
  public final View tourGradient;

  @NonNull
  public final ImageView tourImage;

  @NonNull
  public final TextView tourTitle;

  @NonNull
  public final View upperGradient;

  @NonNull
  public final View view;

  /**
   * Private; every instance comes from bind after all five children were found.
   */
  private FragmentTourPageBinding(@NonNull ConstraintLayout rootView, @NonNull View tourGradient,
      @NonNull ImageView tourImage, @NonNull TextView tourTitle, @NonNull View upperGradient,
      @NonNull View view) {
    this.rootView = rootView;
    this.tourGradient = tourGradient;
    this.tourImage = tourImage;
    this.tourTitle = tourTitle;
    this.upperGradient = upperGradient;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout parameters during inflation, and the root is attached by hand only
   * when attachToParent is true; that path needs a non-null parent.
   */
  @NonNull
  public static FragmentTourPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tour_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTourPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // The lookups run tour_gradient, tour_image, tour_title, upper_gradient, view. The first null
    // breaks out with id still set, so only that view is reported.
    missingId: {
      id = R.id.tour_gradient;
      View tourGradient = ViewBindings.findChildViewById(rootView, id);
      if (tourGradient == null) {
        break missingId;
      }

      id = R.id.tour_image;
      ImageView tourImage = ViewBindings.findChildViewById(rootView, id);
      if (tourImage == null) {
        break missingId;
      }

      id = R.id.tour_title;
      TextView tourTitle = ViewBindings.findChildViewById(rootView, id);
      if (tourTitle == null) {
        break missingId;
      }

      id = R.id.upper_gradient;
      View upperGradient = ViewBindings.findChildViewById(rootView, id);
      if (upperGradient == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentTourPageBinding((ConstraintLayout) rootView, tourGradient, tourImage,
          tourTitle, upperGradient, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
