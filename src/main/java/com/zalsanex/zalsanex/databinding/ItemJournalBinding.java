/*
 * Holds direct references to the seven child views of the item_journal layout and to its
 * ConstraintLayout root. The three-argument inflate creates the view tree and hands it to bind.
 * bind looks up each id in a fixed order and builds the binding only if every view is present;
 * otherwise it throws for the first view it cannot find. All view fields are final, so a binding
 * stays tied to the view tree it was made from.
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

public final class ItemJournalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cardView;

  @NonNull
  public final ImageView journalLogoImageView;

  @NonNull
  public final ConstraintLayout leftColumn;

  @NonNull
  public final TextView newsBody;

  @NonNull
  public final RelativeLayout newsBodyContainer;

  @NonNull
  public final ImageView newsImageView;

  @NonNull
  public final TextView newsTitle;

  private ItemJournalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardView, @NonNull ImageView journalLogoImageView,
      @NonNull ConstraintLayout leftColumn, @NonNull TextView newsBody,
      @NonNull RelativeLayout newsBodyContainer, @NonNull ImageView newsImageView,
      @NonNull TextView newsTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.journalLogoImageView = journalLogoImageView;
    this.leftColumn = leftColumn;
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
  public static ItemJournalBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's own width and height attributes are not applied until the root is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemJournalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the new root, and the manual attach
    // below gives the same tree. A true flag with a null parent fails with NullPointerException.
    View root = inflater.inflate(R.layout.item_journal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemJournalBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is then reported in the exception.
    int id;
    missingId: {
      // Lookups run in this order, so the exception names the first id that is absent. If
      // card_view exists but journal_logo_image_view does not, only the logo id is reported, even
      // when news_title is missing too.
      id = R.id.card_view;
      ConstraintLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.journal_logo_image_view;
      ImageView journalLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (journalLogoImageView == null) {
        break missingId;
      }

      id = R.id.left_column;
      ConstraintLayout leftColumn = ViewBindings.findChildViewById(rootView, id);
      if (leftColumn == null) {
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

      // The cast assumes the layout's root is a ConstraintLayout; any other root class throws
      // ClassCastException here, after all the children were found.
      return new ItemJournalBinding((ConstraintLayout) rootView, cardView, journalLogoImageView,
          leftColumn, newsBody, newsBodyContainer, newsImageView, newsTitle);
    }
    // getResourceName returns the full package:type/entry form, so the message shows both the
    // resource type and the entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
