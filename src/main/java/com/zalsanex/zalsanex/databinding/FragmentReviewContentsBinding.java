/*
 * Binds the review-contents layout, whose root is a NestedScrollView wrapping a content
 * LinearLayout, an ad area with a PWBannerView and a RemoveAdsButton, a divider include, and six
 * FragmentContainerView slots (header, content, tags, likes, action buttons, liked reviews).
 * inflate builds the tree, and bind resolves each child view, binds the include into its own
 * IncludeDividerBinding, and uses the root itself as reviewFragment. This class adds no fragments;
 * the containers are only exposed for callers to fill.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.playwiresdk.ads.view.banner.PWBannerView;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.RemoveAdsButton;

public final class FragmentReviewContentsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final PWBannerView bannerView;

  @NonNull
  public final LinearLayout content;

  /**
   * A nested binding for the included divider layout, built in bind from the include's root view.
   */
  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final FragmentContainerView likedReviewsContainer;

  @NonNull
  public final RemoveAdsButton removeAdsButton;

  @NonNull
  public final FragmentContainerView reviewActionButtons;

  @NonNull
  public final FragmentContainerView reviewContent;

  /**
   * The same object as rootView, taken by casting in bind rather than by an id lookup.
   */
  @NonNull
  public final NestedScrollView reviewFragment;

  @NonNull
  public final FragmentContainerView reviewHeader;

  @NonNull
  public final FragmentContainerView reviewLikes;

  @NonNull
  public final FragmentContainerView reviewTags;

  /**
   * rootView and reviewFragment arrive as the same view, so the class holds two references to one
   * scroll view.
   */
  private FragmentReviewContentsBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout adContainer, @NonNull PWBannerView bannerView,
      @NonNull LinearLayout content, @NonNull IncludeDividerBinding include,
      @NonNull FragmentContainerView likedReviewsContainer,
      @NonNull RemoveAdsButton removeAdsButton,
      @NonNull FragmentContainerView reviewActionButtons,
      @NonNull FragmentContainerView reviewContent,
      @NonNull NestedScrollView reviewFragment,
      @NonNull FragmentContainerView reviewHeader,
      @NonNull FragmentContainerView reviewLikes,
      @NonNull FragmentContainerView reviewTags) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.bannerView = bannerView;
    this.content = content;
    this.include = include;
    this.likedReviewsContainer = likedReviewsContainer;
    this.removeAdsButton = removeAdsButton;
    this.reviewActionButtons = reviewActionButtons;
    this.reviewContent = reviewContent;
    this.reviewFragment = reviewFragment;
    this.reviewHeader = reviewHeader;
    this.reviewLikes = reviewLikes;
    this.reviewTags = reviewTags;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewContentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReviewContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and optionally added to parent afterwards; attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_review_contents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewContentsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so breaking out of this labelled block leaves id naming the
    // view that was not found.
    missingId: {
      id = R.id.ad_container;
      LinearLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.banner_view;
      PWBannerView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs only after the include view was found, so IncludeDividerBinding.bind always receives
      // a real view.
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.liked_reviews_container;
      FragmentContainerView likedReviewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (likedReviewsContainer == null) {
        break missingId;
      }

      id = R.id.remove_ads_button;
      RemoveAdsButton removeAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsButton == null) {
        break missingId;
      }

      id = R.id.review_action_buttons;
      FragmentContainerView reviewActionButtons = ViewBindings.findChildViewById(rootView, id);
      if (reviewActionButtons == null) {
        break missingId;
      }

      id = R.id.review_content;
      FragmentContainerView reviewContent = ViewBindings.findChildViewById(rootView, id);
      if (reviewContent == null) {
        break missingId;
      }

      // There is no lookup or null check here: the root is cast directly, so it can never be
      // reported missing, and a root that is not a NestedScrollView throws ClassCastException
      // before the remaining lookups run.
      NestedScrollView reviewFragment = (NestedScrollView) rootView;

      id = R.id.review_header;
      FragmentContainerView reviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (reviewHeader == null) {
        break missingId;
      }

      id = R.id.review_likes;
      FragmentContainerView reviewLikes = ViewBindings.findChildViewById(rootView, id);
      if (reviewLikes == null) {
        break missingId;
      }

      id = R.id.review_tags;
      FragmentContainerView reviewTags = ViewBindings.findChildViewById(rootView, id);
      if (reviewTags == null) {
        break missingId;
      }

      // The root is cast again for rootView, so both the rootView and reviewFragment arguments
      // point to the same NestedScrollView.
      return new FragmentReviewContentsBinding((NestedScrollView) rootView, adContainer, bannerView,
          content, binding_include, likedReviewsContainer, removeAdsButton, reviewActionButtons,
          reviewContent, reviewFragment, reviewHeader, reviewLikes, reviewTags);
    }
    // Example: if review_likes is absent, every earlier check passes, id becomes
    // R.id.review_likes, that lookup returns null, and the message names review_likes even if
    // review_tags is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
