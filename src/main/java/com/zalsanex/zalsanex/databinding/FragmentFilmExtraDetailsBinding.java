/*
 * Binds the fragment_film_extra_details layout: a LinearLayout root holding a content container, a
 * Material TabLayout and a ConstraintLayout container. inflate builds the tree and passes the root
 * to bind, which finds the three IDs beneath the root in order. bind either returns a binding with
 * every field set or throws an error that names the first ID it could not find.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.zalsanex.zalsanex.R;

public final class FragmentFilmExtraDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout extraDetailsContent;

  @NonNull
  public final TabLayout extraDetailsTabs;

  /**
   * Required like the other fields: if the layout lacks treasure_hunt_container, bind throws even
   * though the content and tab views were found.
   */
  @NonNull
  public final ConstraintLayout treasureHuntContainer;

  private FragmentFilmExtraDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout extraDetailsContent, @NonNull TabLayout extraDetailsTabs,
      @NonNull ConstraintLayout treasureHuntContainer) {
    this.rootView = rootView;
    this.extraDetailsContent = extraDetailsContent;
    this.extraDetailsTabs = extraDetailsTabs;
    this.treasureHuntContainer = treasureHuntContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmExtraDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmExtraDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false guarantees that bind gets the layout's own LinearLayout
    // root; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_film_extra_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmExtraDetailsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its ID.
    int id;
    // Lookups run content, tabs, then container; e.g. if extra_details_tabs is missing, id still
    // holds that ID at the break, so the message names it and the container is never checked.
    missingId: {
      id = R.id.extra_details_content;
      LinearLayout extraDetailsContent = ViewBindings.findChildViewById(rootView, id);
      if (extraDetailsContent == null) {
        break missingId;
      }

      id = R.id.extra_details_tabs;
      TabLayout extraDetailsTabs = ViewBindings.findChildViewById(rootView, id);
      if (extraDetailsTabs == null) {
        break missingId;
      }

      id = R.id.treasure_hunt_container;
      ConstraintLayout treasureHuntContainer = ViewBindings.findChildViewById(rootView, id);
      if (treasureHuntContainer == null) {
        break missingId;
      }

      // Casting the root to LinearLayout is the last check; a different root type throws
      // ClassCastException here instead of the missing-ID error.
      return new FragmentFilmExtraDetailsBinding((LinearLayout) rootView, extraDetailsContent,
          extraDetailsTabs, treasureHuntContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
