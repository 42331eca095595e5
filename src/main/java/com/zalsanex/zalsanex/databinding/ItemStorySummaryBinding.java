/*
 * Binds the item_story_summary layout, rooted at a LinearLayout, to a story body and title
 * TextView, a card LinearLayout, an image ConstraintLayout container and an ImageView. inflate
 * builds the views and passes the root to bind. bind resolves the five children by id in a fixed
 * order and returns a binding holding them. A missing child stops the lookup and triggers a
 * NullPointerException naming its id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemStorySummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView storyBody;

  @NonNull
  public final LinearLayout storyCardView;

  @NonNull
  public final ConstraintLayout storyImageContainer;

  @NonNull
  public final ImageView storyImageView;

  @NonNull
  public final TextView storyTitle;

  private ItemStorySummaryBinding(@NonNull LinearLayout rootView, @NonNull TextView storyBody,
      @NonNull LinearLayout storyCardView, @NonNull ConstraintLayout storyImageContainer,
      @NonNull ImageView storyImageView, @NonNull TextView storyTitle) {
    this.rootView = rootView;
    this.storyBody = storyBody;
    this.storyCardView = storyCardView;
    this.storyImageContainer = storyImageContainer;
    this.storyImageView = storyImageView;
    this.storyTitle = storyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStorySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStorySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; the parent is used for layout params only. The
    // following check adds it when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_story_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStorySummaryBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource id that was not found.
    int id;
    // Searches run body, card, image container, image, title. For example, with story_image_view
    // and story_title both absent, the break occurs at story_image_view and that name is reported.
    missingId: {
      id = R.id.story_body;
      TextView storyBody = ViewBindings.findChildViewById(rootView, id);
      if (storyBody == null) {
        break missingId;
      }

      id = R.id.story_card_view;
      LinearLayout storyCardView = ViewBindings.findChildViewById(rootView, id);
      if (storyCardView == null) {
        break missingId;
      }

      id = R.id.story_image_container;
      // A view of a class other than ConstraintLayout under this id makes this assignment throw
      // ClassCastException.
      ConstraintLayout storyImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (storyImageContainer == null) {
        break missingId;
      }

      id = R.id.story_image_view;
      // The ImageView is looked up from rootView like the others, not from storyImageContainer.
      ImageView storyImageView = ViewBindings.findChildViewById(rootView, id);
      if (storyImageView == null) {
        break missingId;
      }

      id = R.id.story_title;
      TextView storyTitle = ViewBindings.findChildViewById(rootView, id);
      if (storyTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast, matching the type getRoot returns.
      return new ItemStorySummaryBinding((LinearLayout) rootView, storyBody, storyCardView,
          storyImageContainer, storyImageView, storyTitle);
    }
    // The resource name of the id left by the break becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
