/*
 * Wraps the views of the fragment_upgrade_card layout in one object whose public fields give typed
 * access to its parts: the card, a badge image, a footer banner with body, price, renew text and
 * button, two LinearLayout containers, a divider and a terms TextView. Callers either inflate the
 * layout through one of the two inflate methods or pass an already inflated root to bind. Both
 * paths end in bind, which looks up each child by id and builds the object through the private
 * constructor. The FrameLayout root is exposed twice, through getRoot() and through the card
 * field.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.fragments.upgrade.SubscriptionFooterLayout;

public final class FragmentUpgradeCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the root view, because bind casts the root instead of searching for it.
   */
  @NonNull
  public final FrameLayout card;

  @NonNull
  public final ImageView cardBadgeImage;

  @NonNull
  public final SubscriptionFooterLayout cardBanner;

  @NonNull
  public final TextView cardBannerBody;

  @NonNull
  public final Button cardBannerButton;

  @NonNull
  public final TextView cardBannerPrice;

  @NonNull
  public final TextView cardBannerRenew;

  @NonNull
  public final LinearLayout cardBody;

  @NonNull
  public final LinearLayout cardSurface;

  @NonNull
  public final View subscriptionDivider;

  @NonNull
  public final TextView subscriptionTerms;

  private FragmentUpgradeCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout card,
      @NonNull ImageView cardBadgeImage, @NonNull SubscriptionFooterLayout cardBanner,
      @NonNull TextView cardBannerBody, @NonNull Button cardBannerButton,
      @NonNull TextView cardBannerPrice, @NonNull TextView cardBannerRenew,
      @NonNull LinearLayout cardBody, @NonNull LinearLayout cardSurface,
      @NonNull View subscriptionDivider, @NonNull TextView subscriptionTerms) {
    this.rootView = rootView;
    this.card = card;
    this.cardBadgeImage = cardBadgeImage;
    this.cardBanner = cardBanner;
    this.cardBannerBody = cardBannerBody;
    this.cardBannerButton = cardBannerButton;
    this.cardBannerPrice = cardBannerPrice;
    this.cardBannerRenew = cardBannerRenew;
    this.cardBody = cardBody;
    this.cardSurface = cardSurface;
    this.subscriptionDivider = subscriptionDivider;
    this.subscriptionTerms = subscriptionTerms;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpgradeCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpgradeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent while leaving
    // attachment to the step below, so bind runs the same way whether or not the view is attached.
    View root = inflater.inflate(R.layout.fragment_upgrade_card, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpgradeCardBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be reported by name.
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id naming
    // the first view found missing. Lookups run in the order shown: if card_banner and card_body
    // are both absent, card_banner is the one reported.
    missingId: {
      // The root itself serves as card. The cast throws ClassCastException if the layout root is
      // not a FrameLayout.
      FrameLayout card = (FrameLayout) rootView;

      id = R.id.card_badge_image;
      // findChildViewById searches the root's descendants and returns null when no view carries
      // the id, which sends control to the throw below.
      ImageView cardBadgeImage = ViewBindings.findChildViewById(rootView, id);
      if (cardBadgeImage == null) {
        break missingId;
      }

      id = R.id.card_banner;
      SubscriptionFooterLayout cardBanner = ViewBindings.findChildViewById(rootView, id);
      if (cardBanner == null) {
        break missingId;
      }

      id = R.id.card_banner_body;
      TextView cardBannerBody = ViewBindings.findChildViewById(rootView, id);
      if (cardBannerBody == null) {
        break missingId;
      }

      id = R.id.card_banner_button;
      Button cardBannerButton = ViewBindings.findChildViewById(rootView, id);
      if (cardBannerButton == null) {
        break missingId;
      }

      id = R.id.card_banner_price;
      TextView cardBannerPrice = ViewBindings.findChildViewById(rootView, id);
      if (cardBannerPrice == null) {
        break missingId;
      }

      id = R.id.card_banner_renew;
      TextView cardBannerRenew = ViewBindings.findChildViewById(rootView, id);
      if (cardBannerRenew == null) {
        break missingId;
      }

      id = R.id.card_body;
      LinearLayout cardBody = ViewBindings.findChildViewById(rootView, id);
      if (cardBody == null) {
        break missingId;
      }

      id = R.id.card_surface;
      LinearLayout cardSurface = ViewBindings.findChildViewById(rootView, id);
      if (cardSurface == null) {
        break missingId;
      }

      id = R.id.subscription_divider;
      View subscriptionDivider = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDivider == null) {
        break missingId;
      }

      id = R.id.subscription_terms;
      TextView subscriptionTerms = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTerms == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so every field of the new object is non-null.
      return new FragmentUpgradeCardBinding((FrameLayout) rootView, card, cardBadgeImage,
          cardBanner, cardBannerBody, cardBannerButton, cardBannerPrice, cardBannerRenew, cardBody,
          cardSurface, subscriptionDivider, subscriptionTerms);
    }
    // Turns the id of the failing lookup into its full resource name, so the exception message
    // identifies which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
