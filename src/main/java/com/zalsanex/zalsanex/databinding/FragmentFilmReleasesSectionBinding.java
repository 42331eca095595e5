/*
 * Binds the fragment_film_releases_section layout to typed fields. Both inflate overloads build
 * the view tree and pass its root to bind, which finds the list, section title and release-type
 * toggle button under that root. A missing view makes bind throw instead of returning a partial
 * binding.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

@SuppressWarnings("unused")
public final class FragmentFilmReleasesSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final ImageButton toggleReleaseTypeButton;

  private FragmentFilmReleasesSectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list, @NonNull TextView sectionTitle,
      @NonNull ImageButton toggleReleaseTypeButton) {
    this.rootView = rootView;
    this.list = list;
    this.sectionTitle = sectionTitle;
    this.toggleReleaseTypeButton = toggleReleaseTypeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmReleasesSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmReleasesSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without the view being attached, so bind always gets
    // the inflated root. Passing attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_film_releases_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmReleasesSectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss, with id left on that view. For instance, a layout lacking
    // toggle_release_type_button fails with that name once list and sectionTitle have been found.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.toggle_release_type_button;
      // The generic lookup throws ClassCastException here if the view with this ID is not an
      // ImageButton.
      ImageButton toggleReleaseTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleReleaseTypeButton == null) {
        break missingId;
      }

      // The root is cast, so a layout whose top view is not a LinearLayout throws
      // ClassCastException.
      return new FragmentFilmReleasesSectionBinding((LinearLayout) rootView, list, sectionTitle,
          toggleReleaseTypeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
