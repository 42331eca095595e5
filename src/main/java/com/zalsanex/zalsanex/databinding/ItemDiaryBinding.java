/*
 * Wraps the item_diary layout, a ConstraintLayout root with a date view, a poster, a privacy icon,
 * a rating view, a title inside a RelativeLayout and an included divider. inflate builds the tree
 * and hands it to bind, which finds each required id in a fixed order, wraps the divider in its
 * nested binding, and either returns the binding or throws naming the first id it could not find.
 * Callers then fill each row through the typed fields rather than looking views up by id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.DiaryDateView;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.RatingView;

public final class ItemDiaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DiaryDateView dateView;

  /**
   * Holds the nested binding made from the included divider view, not the raw view.
   */
  @NonNull
  public final IncludeDividerBinding divider;

  @NonNull
  public final PosterView imageView;

  @NonNull
  public final ImageView privacyIcon;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final RelativeLayout titleContainer;

  @NonNull
  public final TextView titleView;

  private ItemDiaryBinding(@NonNull ConstraintLayout rootView, @NonNull DiaryDateView dateView,
      @NonNull IncludeDividerBinding divider, @NonNull PosterView imageView,
      @NonNull ImageView privacyIcon, @NonNull RatingView ratingView,
      @NonNull RelativeLayout titleContainer, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.dateView = dateView;
    this.divider = divider;
    this.imageView = imageView;
    this.privacyIcon = privacyIcon;
    this.ratingView = ratingView;
    this.titleContainer = titleContainer;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets the inflater build layout params for the root; the flag below
    // attaches it separately and needs parent to be non-null when true.
    View root = inflater.inflate(R.layout.item_diary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiaryBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // date_view is checked first, so a layout missing both date_view and rating_view reports
      // date_view.
      id = R.id.date_view;
      DiaryDateView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      // The divider is wrapped as soon as it is found; if that nested bind throws, image_view and
      // the later ids are never checked.
      IncludeDividerBinding binding_divider = IncludeDividerBinding.bind(divider);

      id = R.id.image_view;
      PosterView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.privacy_icon;
      ImageView privacyIcon = ViewBindings.findChildViewById(rootView, id);
      if (privacyIcon == null) {
        break missingId;
      }

      id = R.id.rating_view;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      // Both the container and the title are looked up from the root, because the search reaches
      // every view below the root, not just its direct children.
      id = R.id.title_container;
      RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ConstraintLayout, even after all seven
      // lookups succeeded.
      return new ItemDiaryBinding((ConstraintLayout) rootView, dateView, binding_divider, imageView,
          privacyIcon, ratingView, titleContainer, titleView);
    }
    // The name comes from the failed lookup's id, such as one ending in id/privacy_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
