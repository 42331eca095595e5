/*
 * Binds the item_list_entry_edit layout: a RelativeLayout root with a container, a handle
 * ImageView, a PosterView, a RatingView, three TextViews and a row_content layout. inflate creates
 * the tree and bind finds the eight ids in turn. bind then builds a holder whose fields never
 * change, or throws naming the first id it could not find.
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
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.RatingView;

public final class ItemListEntryEditBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot, which returns it typed as
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView descriptionView;

  /**
   * Unlike ItemListEntryBinding, this layout has a handle and a container but no spoiler view.
   * Binding one layout with the other class therefore fails on a missing id.
   */
  @NonNull
  public final ImageView handle;

  @NonNull
  public final PosterView imageView;

  @NonNull
  public final TextView rankingView;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final RelativeLayout rowContent;

  @NonNull
  public final TextView titleView;

  private ItemListEntryEditBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull TextView descriptionView,
      @NonNull ImageView handle, @NonNull PosterView imageView, @NonNull TextView rankingView,
      @NonNull RatingView ratingView, @NonNull RelativeLayout rowContent,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.container = container;
    this.descriptionView = descriptionView;
    this.handle = handle;
    this.imageView = imageView;
    this.rankingView = rankingView;
    this.ratingView = ratingView;
    this.rowContent = rowContent;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListEntryEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_width and layout_height are not applied until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListEntryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; attachToParent is honoured afterward with addView,
    // which throws NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.item_list_entry_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListEntryEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is then reported in the exception.
    int id;
    missingId: {
      // Lookup order is container, descriptionView, handle, imageView, rankingView, ratingView,
      // row_content, titleView. If both handle and titleView are absent, the message names handle.
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.handle;
      ImageView handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.imageView;
      // The generic lookup is assigned to a PosterView, so a view of another class under this id
      // throws ClassCastException instead of taking the missing-id path.
      PosterView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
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

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ItemListEntryEditBinding((RelativeLayout) rootView, container, descriptionView,
          handle, imageView, rankingView, ratingView, rowContent, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
