/*
 * Wraps the private-note layout: inflate builds the view tree from R.layout.fragment_private_note,
 * and bind looks up the editor, film name, poster, release year and an included toolbar, then
 * passes them to a private constructor as final fields. bind either returns a fully populated
 * object or throws a NullPointerException that names the first id it could not find, so callers
 * never get a half-filled binding.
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
import com.zalsanex.zalsanex.ui.views.ZalsanexRichEditor;
import com.zalsanex.zalsanex.ui.views.PosterView;

public final class FragmentPrivateNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ZalsanexRichEditor editor;

  @NonNull
  public final TextView filmName;

  @NonNull
  public final PosterView filmPoster;

  /**
   * Holds a nested binding built from the included toolbar layout, so the toolbar's own child
   * views are reached through this object rather than as direct fields here.
   */
  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  @NonNull
  public final TextView releaseYear;

  private FragmentPrivateNoteBinding(@NonNull LinearLayout rootView,
      @NonNull ZalsanexRichEditor editor, @NonNull TextView filmName,
      @NonNull PosterView filmPoster, @NonNull IncludeToolbarBinding includeToolbar,
      @NonNull TextView releaseYear) {
    this.rootView = rootView;
    this.editor = editor;
    this.filmName = filmName;
    this.filmPoster = filmPoster;
    this.includeToolbar = includeToolbar;
    this.releaseYear = releaseYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivateNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivateNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that parent only supplies layout params; attaching is
    // done by hand below, which means passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_private_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivateNoteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break out of this labelled block
    // leaves id set to the view that was not found.
    missingId: {
      id = R.id.editor;
      ZalsanexRichEditor editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.film_name;
      TextView filmName = ViewBindings.findChildViewById(rootView, id);
      if (filmName == null) {
        break missingId;
      }

      id = R.id.film_poster;
      PosterView filmPoster = ViewBindings.findChildViewById(rootView, id);
      if (filmPoster == null) {
        break missingId;
      }

      id = R.id.include_toolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // Reached only after the include's root view was found, so the nested bind always gets a
      // real view.
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

      id = R.id.release_year;
      TextView releaseYear = ViewBindings.findChildViewById(rootView, id);
      if (releaseYear == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentPrivateNoteBinding((LinearLayout) rootView, editor, filmName, filmPoster,
          binding_includeToolbar, releaseYear);
    }
    // For example, if film_name is absent, the editor check passes, id is then set to
    // R.id.film_name, that lookup returns null, and the message ends with film_name's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
