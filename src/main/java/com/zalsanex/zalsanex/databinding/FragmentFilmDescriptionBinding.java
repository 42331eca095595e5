/*
 * Binds the fragment_film_description layout, whose RelativeLayout root holds two text views and
 * an image view. inflate creates the tree and delegates to bind. bind looks the three IDs up
 * beneath the root in order, then either builds the binding or throws an error naming the first ID
 * it cannot find.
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

public final class FragmentFilmDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ImageView moreContentView;

  @NonNull
  public final TextView taglineView;

  /**
   * descriptionView and taglineView share the TextView type, so only the argument order in bind's
   * call keeps them from being swapped.
   */
  private FragmentFilmDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionView, @NonNull ImageView moreContentView,
      @NonNull TextView taglineView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.moreContentView = moreContentView;
    this.taglineView = taglineView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // while still returning the layout root, which bind needs.
    View root = inflater.inflate(R.layout.fragment_film_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmDescriptionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its ID.
    int id;
    // With three lookups, id ends as descriptionView, moreContentView or taglineView, whichever
    // failed first; if all three are present the block returns and the error lines never run.
    missingId: {
      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.moreContentView;
      ImageView moreContentView = ViewBindings.findChildViewById(rootView, id);
      if (moreContentView == null) {
        break missingId;
      }

      id = R.id.taglineView;
      TextView taglineView = ViewBindings.findChildViewById(rootView, id);
      if (taglineView == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // here even after every child was found.
      return new FragmentFilmDescriptionBinding((RelativeLayout) rootView, descriptionView,
          moreContentView, taglineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
