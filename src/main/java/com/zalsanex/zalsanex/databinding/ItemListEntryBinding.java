/*
 * Binds the item_list_entry layout: a RelativeLayout root holding three TextViews, a PosterView, a
 * RatingView, a SpoilerView and two nested RelativeLayout containers. Every inflate path ends in
 * bind. bind finds the eight ids in a fixed order and passes them, with the cast root, to the
 * private constructor. Nothing is created unless all eight are found. The public fields are final
 * and never reassigned, so callers can keep them for as long as they hold the binding.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.RatingView;
import com.zalsanex.zalsanex.ui.views.SpoilerView;

public final class ItemListEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionView;

  /**
   * Typed as the custom PosterView, so the view with the imageView id must be that class or a
   * subclass. The generic result of findChildViewById is cast when it is assigned.
   */
  @NonNull
  public final PosterView imageView;

  @NonNull
  public final RelativeLayout itemContent;

  @NonNull
  public final TextView rankingView;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final RelativeLayout rowContent;

  @NonNull
  public final SpoilerView spoilerView;

  @NonNull
  public final TextView titleView;

  private ItemListEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionView, @NonNull PosterView imageView,
      @NonNull RelativeLayout itemContent, @NonNull TextView rankingView,
      @NonNull RatingView ratingView, @NonNull RelativeLayout rowContent,
      @NonNull SpoilerView spoilerView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.imageView = imageView;
    this.itemContent = itemContent;
    this.rankingView = rankingView;
    this.ratingView = ratingView;
    this.rowContent = rowContent;
    this.spoilerView = spoilerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the row itself. When
    // attachToParent is true the row is added afterward, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_list_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListEntryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is then reported in the exception.
    int id;
    missingId: {
      // Ids are checked in field order, starting with descriptionView. The exception reports only
      // the first missing id, so adding that view may reveal the next missing one.
      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.imageView;
      PosterView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.item_content;
      RelativeLayout itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.rankingView;
      TextView rankingView = ViewBindings.findChildViewById(rootView, id);
      if (rankingView == null) {
        break missingId;
      }

      id = R.id.ratingView;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.row_content;
      RelativeLayout rowContent = ViewBindings.findChildViewById(rootView, id);
      if (rowContent == null) {
        break missingId;
      }

      id = R.id.spoiler_view;
      SpoilerView spoilerView = ViewBindings.findChildViewById(rootView, id);
      if (spoilerView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the root cast throws ClassCastException if
      // the layout's root is not a RelativeLayout.
      return new ItemListEntryBinding((RelativeLayout) rootView, descriptionView, imageView,
          itemContent, rankingView, ratingView, rowContent, spoilerView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
