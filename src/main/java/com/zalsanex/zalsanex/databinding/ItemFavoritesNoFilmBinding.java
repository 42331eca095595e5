package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

/**
 * The binding class for the {@code item_favorites_no_film.xml} layout file.
 */
public final class ItemFavoritesNoFilmBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView noFilmAddView;

  @NonNull
  public final PosterView noFilmBackground;

  @NonNull
  public final RelativeLayout noFilmItemContent;

  private ItemFavoritesNoFilmBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView noFilmAddView, @NonNull PosterView noFilmBackground,
      @NonNull RelativeLayout noFilmItemContent) {
    this.rootView = rootView;
    this.noFilmAddView = noFilmAddView;
    this.noFilmBackground = noFilmBackground;
    this.noFilmItemContent = noFilmItemContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of view from an instance of {@link android.view.LayoutInflater}, as well as binding to the corresponding objects in the layout.
   * @param inflater the inflater to use to inflate the layout
   * @return a new binding instance
   */
  @NonNull
  public static ItemFavoritesNoFilmBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ItemFavoritesNoFilmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand afterwards, so bind() always receives the inflated root; a null
    // parent with attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_favorites_no_film, parent, false);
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
  public static ItemFavoritesNoFilmBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a break it names the first of the three views that
    // was not found.
    missingId: {
      id = R.id.no_film_add_view;
      ImageView noFilmAddView = ViewBindings.findChildViewById(rootView, id);
      if (noFilmAddView == null) {
        break missingId;
      }

      id = R.id.no_film_background;
      PosterView noFilmBackground = ViewBindings.findChildViewById(rootView, id);
      if (noFilmBackground == null) {
        break missingId;
      }

      // All three children must exist; a layout variant lacking any of them makes bind() throw
      // rather than return a partial binding.
      id = R.id.no_film_item_content;
      RelativeLayout noFilmItemContent = ViewBindings.findChildViewById(rootView, id);
      if (noFilmItemContent == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds and throws ClassCastException if the root
      // is not a RelativeLayout.
      return new ItemFavoritesNoFilmBinding((RelativeLayout) rootView, noFilmAddView,
          noFilmBackground, noFilmItemContent);
    }
    // Turns the failing id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
