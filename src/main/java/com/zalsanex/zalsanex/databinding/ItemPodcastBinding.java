/*
 * Wraps the item_podcast layout in an object holding direct references to its views. inflate
 * creates the tree and hands its root to bind, which finds five required children by id. bind
 * keeps them, with the ConstraintLayout root, in final fields set once at construction. bind
 * throws rather than return an object with any view missing.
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

public final class ItemPodcastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cardView;

  @NonNull
  public final TextView newsBody;

  @NonNull
  public final RelativeLayout newsBodyContainer;

  @NonNull
  public final ImageView newsImageView;

  @NonNull
  public final TextView newsTitle;

  private ItemPodcastBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardView, @NonNull TextView newsBody,
      @NonNull RelativeLayout newsBodyContainer, @NonNull ImageView newsImageView,
      @NonNull TextView newsTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.newsBody = newsBody;
    this.newsBodyContainer = newsBodyContainer;
    this.newsImageView = newsImageView;
    this.newsTitle = newsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the root itself for bind while parent still supplies
    // layout params. Adding it afterwards with attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPodcastBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id naming the view that was missing.
    // Checking stops at the first miss.
    missingId: {
      id = R.id.card_view;
      ConstraintLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.news_body;
      TextView newsBody = ViewBindings.findChildViewById(rootView, id);
      if (newsBody == null) {
        break missingId;
      }

      id = R.id.news_body_container;
      RelativeLayout newsBodyContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsBodyContainer == null) {
        break missingId;
      }

      id = R.id.news_image_view;
      ImageView newsImageView = ViewBindings.findChildViewById(rootView, id);
      if (newsImageView == null) {
        break missingId;
      }

      id = R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ItemPodcastBinding((ConstraintLayout) rootView, cardView, newsBody,
          newsBodyContainer, newsImageView, newsTitle);
    }
    // Reached only by a break. For example, if news_body is the first id not found, the message is
    // the fixed prefix followed by its full resource name in package:id/news_body form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
