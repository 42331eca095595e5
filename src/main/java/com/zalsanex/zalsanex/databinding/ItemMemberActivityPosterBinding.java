/*
 * Binds the item_member_activity_poster layout, whose root is a LinearLayout, to a poster view and
 * a rating view. Both inflate overloads inflate the layout and then call bind, which finds the two
 * children by ID and throws a NullPointerException naming the first one that is absent.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.RatingView;

public final class ItemMemberActivityPosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PosterView posterView;

  @NonNull
  public final RatingView ratingView;

  private ItemMemberActivityPosterBinding(@NonNull LinearLayout rootView,
      @NonNull PosterView posterView, @NonNull RatingView ratingView) {
    this.rootView = rootView;
    this.posterView = posterView;
    this.ratingView = ratingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberActivityPosterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberActivityPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout parameters; when attachToParent is true
    // the root is added here, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_member_activity_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberActivityPosterBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    missingId: {
      // These IDs are camel case and are separate resource IDs from poster_view and rating_view
      // used by other layouts; renaming either form in the layout makes bind throw.
      id = R.id.posterView;
      PosterView posterView = ViewBindings.findChildViewById(rootView, id);
      if (posterView == null) {
        break missingId;
      }

      id = R.id.ratingView;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemMemberActivityPosterBinding((LinearLayout) rootView, posterView, ratingView);
    }
    // Turns the missing ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
