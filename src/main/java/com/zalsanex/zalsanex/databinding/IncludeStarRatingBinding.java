/*
 * Gives typed access to ten star ImageViews and the LinearLayout that holds them in the
 * include_star_rating layout. bind looks up the stars by id in name order, so rateStar10 is
 * searched right after rateStar1. It stops at the first absent star with a NullPointerException
 * naming it. The wrapper is not looked up: it is the root itself cast to LinearLayout, so
 * rateWrapper and getRoot return the same object.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class IncludeStarRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView rateStar1;

  /**
   * Placed between rateStar1 and rateStar2 by the order of the names rather than by number; the
   * constructor and bind use the same order.
   */
  @NonNull
  public final ImageView rateStar10;

  @NonNull
  public final ImageView rateStar2;

  @NonNull
  public final ImageView rateStar3;

  @NonNull
  public final ImageView rateStar4;

  @NonNull
  public final ImageView rateStar5;

  @NonNull
  public final ImageView rateStar6;

  @NonNull
  public final ImageView rateStar7;

  @NonNull
  public final ImageView rateStar8;

  @NonNull
  public final ImageView rateStar9;

  /**
   * Same object as rootView, since bind fills it from the root rather than from a child lookup.
   */
  @NonNull
  public final LinearLayout rateWrapper;

  /**
   * All ten star arguments share the ImageView type and are matched by position, so swapping two
   * in the call from bind would still compile but bind the wrong stars.
   */
  private IncludeStarRatingBinding(@NonNull LinearLayout rootView, @NonNull ImageView rateStar1,
      @NonNull ImageView rateStar10, @NonNull ImageView rateStar2, @NonNull ImageView rateStar3,
      @NonNull ImageView rateStar4, @NonNull ImageView rateStar5, @NonNull ImageView rateStar6,
      @NonNull ImageView rateStar7, @NonNull ImageView rateStar8, @NonNull ImageView rateStar9,
      @NonNull LinearLayout rateWrapper) {
    this.rootView = rootView;
    this.rateStar1 = rateStar1;
    this.rateStar10 = rateStar10;
    this.rateStar2 = rateStar2;
    this.rateStar3 = rateStar3;
    this.rateStar4 = rateStar4;
    this.rateStar5 = rateStar5;
    this.rateStar6 = rateStar6;
    this.rateStar7 = rateStar7;
    this.rateStar8 = rateStar8;
    this.rateStar9 = rateStar9;
    this.rateWrapper = rateWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeStarRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeStarRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root manually when attachToParent is true; that path needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.include_star_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeStarRatingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Because lookups run in name order, if only rateStar10 is absent, bind stops after finding
    // rateStar1 and reports rateStar10 without looking for rateStar2 through rateStar9.
    missingId: {
      id = R.id.rateStar1;
      ImageView rateStar1 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar1 == null) {
        break missingId;
      }

      id = R.id.rateStar10;
      ImageView rateStar10 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar10 == null) {
        break missingId;
      }

      id = R.id.rateStar2;
      ImageView rateStar2 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar2 == null) {
        break missingId;
      }

      id = R.id.rateStar3;
      ImageView rateStar3 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar3 == null) {
        break missingId;
      }

      id = R.id.rateStar4;
      ImageView rateStar4 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar4 == null) {
        break missingId;
      }

      id = R.id.rateStar5;
      ImageView rateStar5 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar5 == null) {
        break missingId;
      }

      id = R.id.rateStar6;
      ImageView rateStar6 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar6 == null) {
        break missingId;
      }

      id = R.id.rateStar7;
      ImageView rateStar7 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar7 == null) {
        break missingId;
      }

      id = R.id.rateStar8;
      ImageView rateStar8 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar8 == null) {
        break missingId;
      }

      id = R.id.rateStar9;
      ImageView rateStar9 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar9 == null) {
        break missingId;
      }

      // The root carries the wrapper's id, so no lookup is done; this step cannot be missing, only
      // the wrong type, which throws a ClassCastException.
      LinearLayout rateWrapper = (LinearLayout) rootView;

      return new IncludeStarRatingBinding((LinearLayout) rootView, rateStar1, rateStar10, rateStar2,
          rateStar3, rateStar4, rateStar5, rateStar6, rateStar7, rateStar8, rateStar9, rateWrapper);
    }
    // id still holds the star that was not found, and it is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
