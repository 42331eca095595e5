/*
 * Binds the item_logentries_list layout to typed fields. The inflate methods build the view tree,
 * and bind looks up the four required children by id. Only when all four are found does bind wrap
 * them with the root in a new instance.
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

public final class ItemLogentriesListBinding implements ViewBinding {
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

  /**
   * Private, so instances come only from bind, which has already found every view.
   */
  private ItemLogentriesListBinding(@NonNull LinearLayout rootView,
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
  public static ItemLogentriesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogentriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so bind always gets the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.item_logentries_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogentriesListBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // Any failed lookup breaks to the throw below and skips the remaining lookups. For example, if
    // posterView is absent, id is R.id.posterView and ratingView is never searched.
    missingId: {
      id = R.id.memberAvatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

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

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemLogentriesListBinding((LinearLayout) rootView, memberAvatar, posterView,
          ratingView, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
