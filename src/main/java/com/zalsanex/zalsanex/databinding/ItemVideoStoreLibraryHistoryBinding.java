/*
 * Holds typed references to the three children of a library-history item: two text views and a
 * poster under a LinearLayout root. Both inflate methods end in bind. bind looks up each child by
 * ID in a fixed order, then either builds the binding or throws, naming the first ID it could not
 * find.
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

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

/**
 * A view binding class for the layout file R.layout.item_video_store_library_history.
 */
public final class ItemVideoStoreLibraryHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView filmDescription;

  @NonNull
  public final PosterView poster;

  @NonNull
  public final TextView rentalDescription;

  private ItemVideoStoreLibraryHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView filmDescription, @NonNull PosterView poster,
      @NonNull TextView rentalDescription) {
    this.rootView = rootView;
    this.filmDescription = filmDescription;
    this.poster = poster;
    this.rentalDescription = rentalDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoStoreLibraryHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params declared on the item's root element are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoStoreLibraryHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, so the inflated item view itself is returned and
    // then attached below only when asked.
    View root = inflater.inflate(R.layout.item_video_store_library_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoStoreLibraryHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump past the constructor to the error path with id
    // still holding the ID just tried. For example, if film_description is found but poster is
    // not, id is R.id.poster when the block exits.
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

      id = R.id.rental_description;
      TextView rentalDescription = ViewBindings.findChildViewById(rootView, id);
      if (rentalDescription == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ItemVideoStoreLibraryHistoryBinding((LinearLayout) rootView, filmDescription,
          poster, rentalDescription);
    }
    // Turns the numeric ID into its resource name, for example
    // "com.zalsanex.zalsanex:id/poster", so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
