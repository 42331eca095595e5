package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

/**
 * The binding class for the {@code item_film_theme.xml} layout file.
 */
public final class ItemFilmThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView sectionTitle;

  private ItemFilmThemeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of view from an instance of {@link android.view.LayoutInflater}, as well as binding to the corresponding objects in the layout.
   * @param inflater the inflater to use to inflate the layout
   * @return a new binding instance
   */
  @NonNull
  public static ItemFilmThemeBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ItemFilmThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand after inflating so bind() receives this layout's root; a null
    // parent with attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_film_theme, parent, false);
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
  public static ItemFilmThemeBinding bind(@NonNull View rootView) {
    int id;
    // id holds the lookup in progress, so a break reports whichever of the two views was not found
    // first.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException once both
      // children are found.
      return new ItemFilmThemeBinding((LinearLayout) rootView, recyclerView, sectionTitle);
    }
    // The numeric id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
