/*
 * Binds the fragment_film_header layout, whose RelativeLayout root holds the header image, the
 * app's PosterView, title and release-year text, a director line, a runtime view, an adult badge
 * and a trailer button. inflate builds the tree and passes its root to bind. bind looks up each ID
 * beneath the root in a fixed order, and the private constructor stores what it found. The first
 * missing ID ends the search with an error that names it, so a binding is only ever returned with
 * every view present.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

public final class FragmentFilmHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView adultBadge;

  @NonNull
  public final ConstraintLayout backgroundLayout;

  @NonNull
  public final ConstraintLayout descriptionLayout;

  @NonNull
  public final TextView directorLabel;

  @NonNull
  public final TextView directorView;

  @NonNull
  public final ImageView headerImageView;

  /**
   * Typed as the app's PosterView, so the view under poster_image_view must be that class; another
   * class makes bind throw ClassCastException at its assignment.
   */
  @NonNull
  public final PosterView posterImageView;

  @NonNull
  public final LinearLayout releaseYearAndDirectedByContainer;

  @NonNull
  public final TextView releaseYearLabel;

  @NonNull
  public final TextView releaseYearLabelSeparator;

  @NonNull
  public final TextView runtimeView;

  /**
   * A LinearLayout container, separate from titleViewMain and titleViewAlternative, which are
   * TextViews; bind looks up all three independently, so each ID must exist in the layout.
   */
  @NonNull
  public final LinearLayout titleView;

  @NonNull
  public final TextView titleViewAlternative;

  @NonNull
  public final TextView titleViewMain;

  @NonNull
  public final Button trailerButton;

  /**
   * Eight of the parameters are TextViews and two are ConstraintLayouts, so the argument order in
   * bind's call is all that keeps, say, directorLabel and directorView from being swapped without
   * a compile error.
   */
  private FragmentFilmHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView adultBadge, @NonNull ConstraintLayout backgroundLayout,
      @NonNull ConstraintLayout descriptionLayout, @NonNull TextView directorLabel,
      @NonNull TextView directorView, @NonNull ImageView headerImageView,
      @NonNull PosterView posterImageView,
      @NonNull LinearLayout releaseYearAndDirectedByContainer,
      @NonNull TextView releaseYearLabel, @NonNull TextView releaseYearLabelSeparator,
      @NonNull TextView runtimeView, @NonNull LinearLayout titleView,
      @NonNull TextView titleViewAlternative, @NonNull TextView titleViewMain,
      @NonNull Button trailerButton) {
    this.rootView = rootView;
    this.adultBadge = adultBadge;
    this.backgroundLayout = backgroundLayout;
    this.descriptionLayout = descriptionLayout;
    this.directorLabel = directorLabel;
    this.directorView = directorView;
    this.headerImageView = headerImageView;
    this.posterImageView = posterImageView;
    this.releaseYearAndDirectedByContainer = releaseYearAndDirectedByContainer;
    this.releaseYearLabel = releaseYearLabel;
    this.releaseYearLabelSeparator = releaseYearLabelSeparator;
    this.runtimeView = runtimeView;
    this.titleView = titleView;
    this.titleViewAlternative = titleViewAlternative;
    this.titleViewMain = titleViewMain;
    this.trailerButton = trailerButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects, not
    // parent; parent still supplies layout params, and must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_film_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root may already be a child
    // of parent.
    return bind(root);
  }

  @NonNull
  public static FragmentFilmHeaderBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its ID.
    int id;
    // id tracks the lookup in progress, so after a break it names the failing view; lookups run
    // top to bottom, e.g. with both director_view and trailer_button absent, only director_view is
    // reported.
    missingId: {
      id = R.id.adult_badge;
      // findChildViewById searches only the root's descendants and casts its result here, so an ID
      // placed on the root itself is treated as missing, and a view of the wrong class throws
      // ClassCastException.
      ImageView adultBadge = ViewBindings.findChildViewById(rootView, id);
      if (adultBadge == null) {
        break missingId;
      }

      id = R.id.background_layout;
      ConstraintLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.description_layout;
      ConstraintLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.director_label;
      TextView directorLabel = ViewBindings.findChildViewById(rootView, id);
      if (directorLabel == null) {
        break missingId;
      }

      id = R.id.director_view;
      TextView directorView = ViewBindings.findChildViewById(rootView, id);
      if (directorView == null) {
        break missingId;
      }

      id = R.id.header_image_view;
      ImageView headerImageView = ViewBindings.findChildViewById(rootView, id);
      if (headerImageView == null) {
        break missingId;
      }

      id = R.id.poster_image_view;
      PosterView posterImageView = ViewBindings.findChildViewById(rootView, id);
      if (posterImageView == null) {
        break missingId;
      }

      id = R.id.release_year_and_directed_by_container;
      LinearLayout releaseYearAndDirectedByContainer = ViewBindings.findChildViewById(rootView, id);
      if (releaseYearAndDirectedByContainer == null) {
        break missingId;
      }

      id = R.id.release_year_label;
      TextView releaseYearLabel = ViewBindings.findChildViewById(rootView, id);
      if (releaseYearLabel == null) {
        break missingId;
      }

      id = R.id.release_year_label_separator;
      TextView releaseYearLabelSeparator = ViewBindings.findChildViewById(rootView, id);
      if (releaseYearLabelSeparator == null) {
        break missingId;
      }

      id = R.id.runtime_view;
      TextView runtimeView = ViewBindings.findChildViewById(rootView, id);
      if (runtimeView == null) {
        break missingId;
      }

      id = R.id.title_view;
      // titleView is read here as a container before its two TextViews, so a layout lacking the
      // container fails on title_view even if both text views exist.
      LinearLayout titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.title_view_alternative;
      TextView titleViewAlternative = ViewBindings.findChildViewById(rootView, id);
      if (titleViewAlternative == null) {
        break missingId;
      }

      id = R.id.title_view_main;
      TextView titleViewMain = ViewBindings.findChildViewById(rootView, id);
      if (titleViewMain == null) {
        break missingId;
      }

      id = R.id.trailer_button;
      Button trailerButton = ViewBindings.findChildViewById(rootView, id);
      if (trailerButton == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the final cast to RelativeLayout throws
      // ClassCastException for any other root type.
      return new FragmentFilmHeaderBinding((RelativeLayout) rootView, adultBadge, backgroundLayout,
          descriptionLayout, directorLabel, directorView, headerImageView, posterImageView,
          releaseYearAndDirectedByContainer, releaseYearLabel, releaseYearLabelSeparator, runtimeView,
          titleView, titleViewAlternative, titleViewMain, trailerButton);
    }
    // Runs only after a break; getResourceName converts the numeric id to package:id/entry form,
    // e.g. a missing trailer button gives a message ending in id/trailer_button.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is built on this path, and the exception propagates to whoever called bind or
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
