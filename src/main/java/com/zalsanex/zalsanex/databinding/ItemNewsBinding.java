/*
 * Wraps the item_news layout in an object holding direct references to its views. inflate builds
 * the view tree and passes its root to bind, and bind can also be called alone on a view inflated
 * elsewhere. bind looks up five required children by id and stores them with the ConstraintLayout
 * root in final fields that are set once and never changed. A missing id or a root of another type
 * makes bind throw, so no partly filled object is ever returned.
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

public final class ItemNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout newsCardView;

  @NonNull
  public final ImageView newsImageView;

  @NonNull
  public final TextView newsShortDescription;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final ConstraintLayout storyImageContainer;

  private ItemNewsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout newsCardView,
      @NonNull ImageView newsImageView, @NonNull TextView newsShortDescription,
      @NonNull TextView newsTitle, @NonNull ConstraintLayout storyImageContainer) {
    this.rootView = rootView;
    this.newsCardView = newsCardView;
    this.newsImageView = newsImageView;
    this.newsShortDescription = newsShortDescription;
    this.newsTitle = newsTitle;
    this.storyImageContainer = storyImageContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The same root that bind received, typed as the ConstraintLayout it was cast to.
    return rootView;
  }

  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build the root's layout params from
    // parent while still returning the root itself, not the parent. When attachToParent is true
    // the root is added afterwards, so parent must then be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewsBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.news_card_view;
      // Searches the views below rootView for the id and yields null when none matches, which ends
      // the block.
      LinearLayout newsCardView = ViewBindings.findChildViewById(rootView, id);
      if (newsCardView == null) {
        break missingId;
      }

      id = R.id.news_image_view;
      ImageView newsImageView = ViewBindings.findChildViewById(rootView, id);
      if (newsImageView == null) {
        break missingId;
      }

      id = R.id.news_short_description;
      TextView newsShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (newsShortDescription == null) {
        break missingId;
      }

      id = R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      id = R.id.story_image_container;
      ConstraintLayout storyImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (storyImageContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ItemNewsBinding((ConstraintLayout) rootView, newsCardView, newsImageView,
          newsShortDescription, newsTitle, storyImageContainer);
    }
    // Reached only through a break. Lookups run in field order and stop at the first miss, so if
    // both news_title and story_image_container are absent, only news_title is named, in
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
