/*
 * Binds the item_story_link_summary layout, a LinearLayout root, to a story body and title
 * TextView, an inner card LinearLayout, an image ConstraintLayout container and the ImageView
 * inside it. inflate builds the tree and hands the root to bind. bind resolves the five children
 * in a fixed order and constructs the binding only after all are found. The first missing id stops
 * the search and is reported in a NullPointerException.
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

public final class ItemStoryLinkSummaryBinding implements ViewBinding {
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

  private ItemStoryLinkSummaryBinding(@NonNull LinearLayout rootView, @NonNull TextView storyBody,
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
  public static ItemStoryLinkSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoryLinkSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater only borrows the parent's layout params. Adding the view
    // happens below when attachToParent is true, in which case parent cannot be null.
    View root = inflater.inflate(R.layout.item_story_link_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoryLinkSummaryBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource id that was not found.
    int id;
    // Order is body, card, image container, image, title; the id assigned just before the failing
    // search is the one reported.
    missingId: {
      id = R.id.story_body;
      TextView storyBody = ViewBindings.findChildViewById(rootView, id);
      if (storyBody == null) {
        break missingId;
      }

      id = R.id.story_card_view;
      // storyCardView is a LinearLayout nested inside the root LinearLayout; it is looked up by id
      // like any other child, not taken from rootView.
      LinearLayout storyCardView = ViewBindings.findChildViewById(rootView, id);
      if (storyCardView == null) {
        break missingId;
      }

      id = R.id.story_image_container;
      // Each assignment checks the view's class, so a view of another type under this id throws
      // ClassCastException instead of breaking out.
      ConstraintLayout storyImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (storyImageContainer == null) {
        break missingId;
      }

      id = R.id.story_image_view;
      ImageView storyImageView = ViewBindings.findChildViewById(rootView, id);
      if (storyImageView == null) {
        break missingId;
      }

      id = R.id.story_title;
      TextView storyTitle = ViewBindings.findChildViewById(rootView, id);
      if (storyTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, matching what getRoot returns.
      return new ItemStoryLinkSummaryBinding((LinearLayout) rootView, storyBody, storyCardView,
          storyImageContainer, storyImageView, storyTitle);
    }
    // The numeric id is resolved to its "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
