/*
 * Binds the item_log_entries_horizontal_list layout, whose LinearLayout root must contain the same
 * four view types as the grid entry: an AvatarView, a PosterView, a RatingView and a TextView. The
 * inflate overloads inflate this layout and pass its root to bind. bind looks each view up in turn
 * and returns a fully populated binding, or throws with the first missing id's name.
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
import com.zalsanex.zalsanex.ui.views.AvatarView;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.RatingView;

public final class ItemLogEntriesHorizontalListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final PosterView posterView;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final TextView userName;

  private ItemLogEntriesHorizontalListBinding(@NonNull LinearLayout rootView,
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogEntriesHorizontalListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogEntriesHorizontalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so bind receives it rather than the parent. addView alone
    // performs attachment when attachToParent is true.
    View root = inflater.inflate(R.layout.item_log_entries_horizontal_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogEntriesHorizontalListBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      // Apart from member_avatar, the ids here are camel-case (posterView, ratingView, userName),
      // unlike the grid binding's poster_view, rating_view and user_name. The layout must declare
      // these exact names.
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

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Built only when all four views were found. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ItemLogEntriesHorizontalListBinding((LinearLayout) rootView, memberAvatar,
          posterView, ratingView, userName);
    }
    // If both member_avatar and userName were missing, the break comes at the first check, so only
    // member_avatar is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
