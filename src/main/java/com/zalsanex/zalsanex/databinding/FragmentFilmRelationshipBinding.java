/*
 * Binds the fragment_film_relationship layout to typed fields. Both inflate overloads create the
 * view tree and hand its root to bind. bind finds the avatar, label, rating view, included
 * divider, more-content icon and private-note icon under that root, then builds the binding. The
 * divider is exposed as a nested IncludeDividerBinding rather than a raw view, so callers reach
 * its children through that binding.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;
import com.zalsanex.zalsanex.ui.views.RatingView;

@SuppressWarnings("unused")
public final class FragmentFilmRelationshipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView filmRelationshipAvatarView;

  @NonNull
  public final TextView filmRelationshipLabelTitle;

  @NonNull
  public final RatingView filmRelationshipRatingView;

  /**
   * Holds the binding built in bind from the view with ID include, not the view itself.
   */
  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final ImageView moreContentView;

  @NonNull
  public final ImageView privateNoteIconView;

  private FragmentFilmRelationshipBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView filmRelationshipAvatarView,
      @NonNull TextView filmRelationshipLabelTitle,
      @NonNull RatingView filmRelationshipRatingView, @NonNull IncludeDividerBinding include,
      @NonNull ImageView moreContentView, @NonNull ImageView privateNoteIconView) {
    this.rootView = rootView;
    this.filmRelationshipAvatarView = filmRelationshipAvatarView;
    this.filmRelationshipLabelTitle = filmRelationshipLabelTitle;
    this.filmRelationshipRatingView = filmRelationshipRatingView;
    this.include = include;
    this.moreContentView = moreContentView;
    this.privateNoteIconView = privateNoteIconView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmRelationshipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmRelationshipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here. Attaching is done separately so that bind
    // receives the inflated root, not the parent. A true attachToParent needs a non-null parent,
    // or addView throws.
    View root = inflater.inflate(R.layout.fragment_film_relationship, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmRelationshipBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored before its lookup, so after a break id names the first missing view. For
    // example, a layout without privateNoteIconView is reported by that view's resource name even
    // though all earlier views were found.
    missingId: {
      id = R.id.film_relationship_avatar_view;
      AvatarView filmRelationshipAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (filmRelationshipAvatarView == null) {
        break missingId;
      }

      id = R.id.film_relationship_label_title;
      TextView filmRelationshipLabelTitle = ViewBindings.findChildViewById(rootView, id);
      if (filmRelationshipLabelTitle == null) {
        break missingId;
      }

      id = R.id.film_relationship_rating_view;
      RatingView filmRelationshipRatingView = ViewBindings.findChildViewById(rootView, id);
      if (filmRelationshipRatingView == null) {
        break missingId;
      }

      id = R.id.include;
      // The included layout's root is fetched as a plain View. The null check must come before
      // IncludeDividerBinding.bind so that a missing include is reported under this ID.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.moreContentView;
      ImageView moreContentView = ViewBindings.findChildViewById(rootView, id);
      if (moreContentView == null) {
        break missingId;
      }

      id = R.id.privateNoteIconView;
      ImageView privateNoteIconView = ViewBindings.findChildViewById(rootView, id);
      if (privateNoteIconView == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top view is not a LinearLayout.
      return new FragmentFilmRelationshipBinding((LinearLayout) rootView,
          filmRelationshipAvatarView, filmRelationshipLabelTitle, filmRelationshipRatingView,
          binding_include, moreContentView, privateNoteIconView);
    }
    // The failure is raised as a NullPointerException whose message carries the resource name of
    // the missing ID, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
