/*
 * Binds the library-rental item: five direct views (three text views, a poster and a linear
 * progress indicator) plus a nested watch-button layout, all under a LinearLayout root. bind
 * checks the six IDs in a fixed order and stops at the first one absent, so the exception names
 * that ID. The nested layout is wrapped by ViewWatchVideoStoreBinding.bind, giving typed access to
 * the button's own children through this binding.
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

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

/**
 * A view binding class for the layout file R.layout.item_video_store_library_rental.
 */
public final class ItemVideoStoreLibraryRentalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView filmDescription;

  @NonNull
  public final PosterView poster;

  @NonNull
  public final TextView progressDescription;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView rentalDescription;

  /**
   * Holds the nested binding rather than a raw View, so the button root and its label are reached
   * through it.
   */
  @NonNull
  public final ViewWatchVideoStoreBinding watchVideoStoreView;

  private ItemVideoStoreLibraryRentalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView filmDescription, @NonNull PosterView poster,
      @NonNull TextView progressDescription, @NonNull LinearProgressIndicator progressIndicator,
      @NonNull TextView rentalDescription,
      @NonNull ViewWatchVideoStoreBinding watchVideoStoreView) {
    this.rootView = rootView;
    this.filmDescription = filmDescription;
    this.poster = poster;
    this.progressDescription = progressDescription;
    this.progressIndicator = progressIndicator;
    this.rentalDescription = rentalDescription;
    this.watchVideoStoreView = watchVideoStoreView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoStoreLibraryRentalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoStoreLibraryRentalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, even when attachToParent is true. The parent only supplies layout
    // params, and the addView below does the attaching, so the item view itself is what gets
    // bound.
    View root = inflater.inflate(R.layout.item_video_store_library_rental, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoStoreLibraryRentalBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves id on the missing view. With this
    // order, a layout lacking both progress_indicator and rental_description reports
    // progress_indicator.
    missingId: {
      id = R.id.film_description;
      TextView filmDescription = ViewBindings.findChildViewById(rootView, id);
      if (filmDescription == null) {
        break missingId;
      }

      id = R.id.poster;
      PosterView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.progress_description;
      TextView progressDescription = ViewBindings.findChildViewById(rootView, id);
      if (progressDescription == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.rental_description;
      TextView rentalDescription = ViewBindings.findChildViewById(rootView, id);
      if (rentalDescription == null) {
        break missingId;
      }

      id = R.id.watch_video_store_view;
      // Found as a plain View because the nested bind, not this method, checks its type.
      View watchVideoStoreView = ViewBindings.findChildViewById(rootView, id);
      if (watchVideoStoreView == null) {
        break missingId;
      }
      // The nested bind casts this view to LinearLayout and needs watch_button_label inside it. If
      // that label is missing, the nested bind's own NullPointerException propagates from here
      // naming watch_button_label, not watch_video_store_view.
      ViewWatchVideoStoreBinding binding_watchVideoStoreView = ViewWatchVideoStoreBinding.bind(watchVideoStoreView);

      return new ItemVideoStoreLibraryRentalBinding((LinearLayout) rootView, filmDescription, poster,
          progressDescription, progressIndicator, rentalDescription, binding_watchVideoStoreView);
    }
    // Reached only after a break, so id is always one of the R.id constants assigned above and can
    // be resolved to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
