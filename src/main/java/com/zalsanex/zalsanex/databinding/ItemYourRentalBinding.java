/*
 * Binds the your-rental card: a CardView root holding a backdrop image, a gradient view, a poster,
 * title, expiry and film-description texts, a progress indicator and a nested watch button. bind
 * resolves the eight IDs in alphabetical order and stops at the first one missing. The watch
 * button child is wrapped as a ViewWatchVideoStoreBinding, so its label is reached through
 * watchVideoStoreButton.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

/**
 * A view binding class for the layout file R.layout.item_your_rental.
 */
public final class ItemYourRentalBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final TextView expiry;

  @NonNull
  public final TextView filmDescription;

  /**
   * Typed only as View, so bind needs no cast for it and any view class under gradient_view is
   * accepted.
   */
  @NonNull
  public final View gradientView;

  @NonNull
  public final PosterView poster;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView title;

  /**
   * Its getRoot() is the same view that bind found under watch_video_store_button.
   */
  @NonNull
  public final ViewWatchVideoStoreBinding watchVideoStoreButton;

  private ItemYourRentalBinding(@NonNull CardView rootView, @NonNull ImageView backdrop,
      @NonNull TextView expiry, @NonNull TextView filmDescription, @NonNull View gradientView,
      @NonNull PosterView poster, @NonNull LinearProgressIndicator progressIndicator,
      @NonNull TextView title, @NonNull ViewWatchVideoStoreBinding watchVideoStoreButton) {
    this.rootView = rootView;
    this.backdrop = backdrop;
    this.expiry = expiry;
    this.filmDescription = filmDescription;
    this.gradientView = gradientView;
    this.poster = poster;
    this.progressIndicator = progressIndicator;
    this.title = title;
    this.watchVideoStoreButton = watchVideoStoreButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemYourRentalBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout params declared on the card's root element are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemYourRentalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the addView below, so the
    // card itself is returned and bound.
    View root = inflater.inflate(R.layout.item_your_rental, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemYourRentalBinding bind(@NonNull View rootView) {
    int id;
    // The block exits with id holding the ID just tried. If the card has every view except title,
    // id equals R.id.title and the message names that entry.
    missingId: {
      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.expiry;
      TextView expiry = ViewBindings.findChildViewById(rootView, id);
      if (expiry == null) {
        break missingId;
      }

      id = R.id.film_description;
      TextView filmDescription = ViewBindings.findChildViewById(rootView, id);
      if (filmDescription == null) {
        break missingId;
      }

      id = R.id.gradient_view;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.poster;
      PosterView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.watch_video_store_button;
      View watchVideoStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (watchVideoStoreButton == null) {
        break missingId;
      }
      // Even after all eight lookups pass, this nested bind can still throw. It throws
      // NullPointerException if the button lacks watch_button_label, or ClassCastException if the
      // button is not a LinearLayout.
      ViewWatchVideoStoreBinding binding_watchVideoStoreButton = ViewWatchVideoStoreBinding.bind(watchVideoStoreButton);

      // The root cast throws ClassCastException if the layout's root is not a CardView.
      return new ItemYourRentalBinding((CardView) rootView, backdrop, expiry, filmDescription,
          gradientView, poster, progressIndicator, title, binding_watchVideoStoreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
