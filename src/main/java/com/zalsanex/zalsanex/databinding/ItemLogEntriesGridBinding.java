/*
 * Binds the item_log_entries_grid layout, whose ConstraintLayout root must contain an AvatarView,
 * a PosterView, a RatingView and a TextView under snake-case ids. Both inflate overloads inflate
 * the layout and delegate to bind. Callers with an existing root can call bind directly. bind
 * checks the four ids in a fixed order and constructs the binding only when all are found, so
 * every public field is non-null.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.RatingView;

public final class ItemLogEntriesGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final PosterView posterView;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final TextView userName;

  private ItemLogEntriesGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView memberAvatar, @NonNull PosterView posterView,
      @NonNull RatingView ratingView, @NonNull TextView userName) {
    this.rootView = rootView;
    this.memberAvatar = memberAvatar;
    this.posterView = posterView;
    this.ratingView = ratingView;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogEntriesGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogEntriesGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind always receives the layout's own root. A non-null parent
    // only supplies layout parameters, and attaching is left to addView.
    View root = inflater.inflate(R.layout.item_log_entries_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogEntriesGridBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // The lookups run in the order member_avatar, poster_view, rating_view, user_name. When
      // several are missing, the one reported is the earliest in that order.
      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.poster_view;
      // A view under poster_view must be a PosterView, or this assignment throws
      // ClassCastException.
      PosterView posterView = ViewBindings.findChildViewById(rootView, id);
      if (posterView == null) {
        break missingId;
      }

      id = R.id.rating_view;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Runs only after all four lookups returned views. The cast throws if the root is not a
      // ConstraintLayout.
      return new ItemLogEntriesGridBinding((ConstraintLayout) rootView, memberAvatar, posterView,
          ratingView, userName);
    }
    // For example, a layout lacking only rating_view passes the first two checks and breaks with
    // id equal to R.id.rating_view. The exception text then ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
