package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

/**
 * The binding class for the {@code item_favorites_film.xml} layout file.
 */
public final class ItemFavoritesFilmBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PosterView favoriteFilmPoster;

  @NonNull
  public final RelativeLayout removeFilmButton;

  private ItemFavoritesFilmBinding(@NonNull RelativeLayout rootView,
      @NonNull PosterView favoriteFilmPoster, @NonNull RelativeLayout removeFilmButton) {
    this.rootView = rootView;
    this.favoriteFilmPoster = favoriteFilmPoster;
    this.removeFilmButton = removeFilmButton;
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
  public static ItemFavoritesFilmBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout params are not resolved against any container.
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
  public static ItemFavoritesFilmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still uses the parent's layout params; the view is
    // attached by hand afterwards so that bind() always receives the inflated root, never the
    // parent.
    View root = inflater.inflate(R.layout.item_favorites_film, parent, false);
    // A null parent with attachToParent true fails here with a NullPointerException.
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
  public static ItemFavoritesFilmBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the first view not found; later views
    // are not checked.
    missingId: {
      id = R.id.favorite_film_poster;
      PosterView favoriteFilmPoster = ViewBindings.findChildViewById(rootView, id);
      if (favoriteFilmPoster == null) {
        break missingId;
      }

      id = R.id.remove_film_button;
      RelativeLayout removeFilmButton = ViewBindings.findChildViewById(rootView, id);
      if (removeFilmButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout, which is
      // checked only after both children are found.
      return new ItemFavoritesFilmBinding((RelativeLayout) rootView, favoriteFilmPoster,
          removeFilmButton);
    }
    // Resolves the numeric id to its resource name so the message names the view missing from the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
