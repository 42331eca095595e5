package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.RatingView;

/**
 * The binding class for the {@code item_films_grid.xml} layout file.
 */
public final class ItemFilmsGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addView;

  @NonNull
  public final PosterView imageView;

  @NonNull
  public final RelativeLayout itemContent;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final RelativeLayout removeView;

  @NonNull
  public final ConstraintLayout treasureHuntContainer;

  private ItemFilmsGridBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addView,
      @NonNull PosterView imageView, @NonNull RelativeLayout itemContent,
      @NonNull RatingView ratingView, @NonNull RelativeLayout removeView,
      @NonNull ConstraintLayout treasureHuntContainer) {
    this.rootView = rootView;
    this.addView = addView;
    this.imageView = imageView;
    this.itemContent = itemContent;
    this.ratingView = ratingView;
    this.removeView = removeView;
    this.treasureHuntContainer = treasureHuntContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of view from an instance of {@link android.view.LayoutInflater}, as well as binding to the corresponding objects in the layout.
   * @param inflater the inflater to use to inflate the layout
   * @return a new binding instance
   */
  @NonNull
  public static ItemFilmsGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of view from an instance of {@link android.view.LayoutInflater}, as well as binding to the corresponding objects in the layout.
   * @param inflater the inflater to use to inflate the layout
   * @param parent the parent to attach the binding to
   * @param attachToParent whether to attach the new view to the parent directly
   * @return a new binding instance
   */
  @SuppressWarnings("InflateParams")
  @NonNull
  public static ItemFilmsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand so bind() always sees the item root; a null parent
    // with attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_films_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the corresponding objects in the layout, given the layout's root view.
   * @param rootView the root view of the layout
   * @return a new binding instance
   */
  @NonNull
  public static ItemFilmsGridBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the five lookups, so a break names the first view missing in this
    // order.
    missingId: {
      id = R.id.addView;
      ImageView addView = ViewBindings.findChildViewById(rootView, id);
      if (addView == null) {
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

      id = R.id.ratingView;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      // Add and remove views are both required children, so every variant of the layout must
      // contain both even if only one is visible.
      id = R.id.removeView;
      RelativeLayout removeView = ViewBindings.findChildViewById(rootView, id);
      if (removeView == null) {
        break missingId;
      }

      // The root view itself serves as the treasure hunt container.
      ConstraintLayout treasureHuntContainer = (ConstraintLayout) rootView;

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemFilmsGridBinding((ConstraintLayout) rootView, addView, imageView, itemContent,
          ratingView, removeView, treasureHuntContainer);
    }
    // Turns the id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
