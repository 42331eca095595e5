/*
 * Binds the fragment_signed_in_popular_films layout to typed, non-null references to its views, so
 * callers avoid repeated id lookups. Both inflate overloads build the view tree from the layout
 * and pass its root to bind. bind looks up each required descendant by id and stops at the first
 * one that is absent, throwing an error that carries that id's resource name. Only when every
 * lookup succeeds is the private constructor called. The root itself must be a
 * ScrollLockedSwipeRefreshLayout, and it is exposed twice: through getRoot and through the
 * popularFilmsSignedInSwipeRefresh field.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.playwiresdk.ads.view.banner.PWBannerView;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;
import com.zalsanex.zalsanex.ui.views.RemoveAdsButton;

/**
 * Every public field is final and non-null once constructed, because the only way to get an
 * instance is through bind, which returns only after every required view has been found. The
 * references all point into one inflated tree and are meaningful only while that tree is in use.
 */
public final class FragmentSignedInPopularFilmsBinding implements ViewBinding {
  /**
   * Same object as popularFilmsSignedInSwipeRefresh; it is kept private so callers reach it
   * through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ScrollLockedSwipeRefreshLayout rootView;

  @NonNull
  public final ZalsanexSpinner activityIndicator;

  @NonNull
  public final ComposeView adComposeView;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final LinearLayout adsIntro;

  @NonNull
  public final NestedScrollView contentScrollView;

  @NonNull
  public final ImageView newFromFriendsChevron;

  @NonNull
  public final LinearLayout newFromFriendsHeader;

  @NonNull
  public final LinearLayout newFromFriendsLayout;

  @NonNull
  public final RecyclerView newFromFriendsRecyclerView;

  @NonNull
  public final TextView newFromFriendsTitle;

  @NonNull
  public final PWBannerView popularFilmsAdview;

  /**
   * Not found by an id lookup: bind assigns the root view itself here, so this field and getRoot
   * return the same layout instance.
   */
  @NonNull
  public final ScrollLockedSwipeRefreshLayout popularFilmsSignedInSwipeRefresh;

  @NonNull
  public final ImageView popularThisWeekChevron;

  @NonNull
  public final RecyclerView popularThisWeekGridRecyclerView;

  @NonNull
  public final LinearLayout popularThisWeekHeader;

  @NonNull
  public final LinearLayout popularThisWeekLayout;

  @NonNull
  public final RecyclerView popularThisWeekRecyclerView;

  @NonNull
  public final TextView popularThisWeekTitle;

  @NonNull
  public final ImageView popularWithFriendsChevron;

  @NonNull
  public final LinearLayout popularWithFriendsHeader;

  @NonNull
  public final LinearLayout popularWithFriendsLayout;

  @NonNull
  public final RecyclerView popularWithFriendsRecyclerView;

  @NonNull
  public final TextView popularWithFriendsTitle;

  @NonNull
  public final RemoveAdsButton removeAdsButton;

  @NonNull
  public final LinearLayout scrollViewLinearLayout;

  @NonNull
  public final FragmentContainerView upgradeDirect;

  @NonNull
  public final ImageView videoStoreProductsChevron;

  @NonNull
  public final TextView videoStoreProductsDescription;

  @NonNull
  public final LinearLayout videoStoreProductsHeader;

  @NonNull
  public final LinearLayout videoStoreProductsLayout;

  @NonNull
  public final RecyclerView videoStoreProductsRecyclerView;

  @NonNull
  public final TextView videoStoreProductsTitle;

  @NonNull
  public final FrameLayout yirBanner;

  @NonNull
  public final ImageView yourRentalsChevron;

  @NonNull
  public final LinearLayout yourRentalsHeader;

  @NonNull
  public final LinearLayout yourRentalsLayout;

  @NonNull
  public final RecyclerView yourRentalsRecyclerView;

  @NonNull
  public final TextView yourRentalsTitle;

  /**
   * Private so that instances only come from bind. The argument order must match the call at the
   * end of bind exactly, because many parameters share a type, such as the LinearLayout and
   * RecyclerView ones, and a swap would still compile but wire the wrong view.
   */
  private FragmentSignedInPopularFilmsBinding(
      @NonNull ScrollLockedSwipeRefreshLayout rootView,
      @NonNull ZalsanexSpinner activityIndicator, @NonNull ComposeView adComposeView,
      @NonNull LinearLayout adContainer, @NonNull LinearLayout adsIntro,
      @NonNull NestedScrollView contentScrollView, @NonNull ImageView newFromFriendsChevron,
      @NonNull LinearLayout newFromFriendsHeader, @NonNull LinearLayout newFromFriendsLayout,
      @NonNull RecyclerView newFromFriendsRecyclerView, @NonNull TextView newFromFriendsTitle,
      @NonNull PWBannerView popularFilmsAdview,
      @NonNull ScrollLockedSwipeRefreshLayout popularFilmsSignedInSwipeRefresh,
      @NonNull ImageView popularThisWeekChevron,
      @NonNull RecyclerView popularThisWeekGridRecyclerView,
      @NonNull LinearLayout popularThisWeekHeader, @NonNull LinearLayout popularThisWeekLayout,
      @NonNull RecyclerView popularThisWeekRecyclerView,
      @NonNull TextView popularThisWeekTitle, @NonNull ImageView popularWithFriendsChevron,
      @NonNull LinearLayout popularWithFriendsHeader,
      @NonNull LinearLayout popularWithFriendsLayout,
      @NonNull RecyclerView popularWithFriendsRecyclerView,
      @NonNull TextView popularWithFriendsTitle, @NonNull RemoveAdsButton removeAdsButton,
      @NonNull LinearLayout scrollViewLinearLayout, @NonNull FragmentContainerView upgradeDirect,
      @NonNull ImageView videoStoreProductsChevron,
      @NonNull TextView videoStoreProductsDescription,
      @NonNull LinearLayout videoStoreProductsHeader,
      @NonNull LinearLayout videoStoreProductsLayout,
      @NonNull RecyclerView videoStoreProductsRecyclerView,
      @NonNull TextView videoStoreProductsTitle, @NonNull FrameLayout yirBanner,
      @NonNull ImageView yourRentalsChevron, @NonNull LinearLayout yourRentalsHeader,
      @NonNull LinearLayout yourRentalsLayout, @NonNull RecyclerView yourRentalsRecyclerView,
      @NonNull TextView yourRentalsTitle) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.adComposeView = adComposeView;
    this.adContainer = adContainer;
    this.adsIntro = adsIntro;
    this.contentScrollView = contentScrollView;
    this.newFromFriendsChevron = newFromFriendsChevron;
    this.newFromFriendsHeader = newFromFriendsHeader;
    this.newFromFriendsLayout = newFromFriendsLayout;
    this.newFromFriendsRecyclerView = newFromFriendsRecyclerView;
    this.newFromFriendsTitle = newFromFriendsTitle;
    this.popularFilmsAdview = popularFilmsAdview;
    this.popularFilmsSignedInSwipeRefresh = popularFilmsSignedInSwipeRefresh;
    this.popularThisWeekChevron = popularThisWeekChevron;
    this.popularThisWeekGridRecyclerView = popularThisWeekGridRecyclerView;
    this.popularThisWeekHeader = popularThisWeekHeader;
    this.popularThisWeekLayout = popularThisWeekLayout;
    this.popularThisWeekRecyclerView = popularThisWeekRecyclerView;
    this.popularThisWeekTitle = popularThisWeekTitle;
    this.popularWithFriendsChevron = popularWithFriendsChevron;
    this.popularWithFriendsHeader = popularWithFriendsHeader;
    this.popularWithFriendsLayout = popularWithFriendsLayout;
    this.popularWithFriendsRecyclerView = popularWithFriendsRecyclerView;
    this.popularWithFriendsTitle = popularWithFriendsTitle;
    this.removeAdsButton = removeAdsButton;
    this.scrollViewLinearLayout = scrollViewLinearLayout;
    this.upgradeDirect = upgradeDirect;
    this.videoStoreProductsChevron = videoStoreProductsChevron;
    this.videoStoreProductsDescription = videoStoreProductsDescription;
    this.videoStoreProductsHeader = videoStoreProductsHeader;
    this.videoStoreProductsLayout = videoStoreProductsLayout;
    this.videoStoreProductsRecyclerView = videoStoreProductsRecyclerView;
    this.videoStoreProductsTitle = videoStoreProductsTitle;
    this.yirBanner = yirBanner;
    this.yourRentalsChevron = yourRentalsChevron;
    this.yourRentalsHeader = yourRentalsHeader;
    this.yourRentalsLayout = yourRentalsLayout;
    this.yourRentalsRecyclerView = yourRentalsRecyclerView;
    this.yourRentalsTitle = yourRentalsTitle;
  }

  /**
   * Narrows the ViewBinding return type to the concrete root class, so callers need no cast to use
   * swipe-refresh features on it.
   */
  @Override
  @NonNull
  public ScrollLockedSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignedInPopularFilmsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the layout file are not resolved against
    // any container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignedInPopularFilmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false here: with true, LayoutInflater would return the parent
    // instead of the new root, and bind would then search the wrong view. The parent is still
    // passed so the root's layout parameters are built for that container type.
    View root = inflater.inflate(R.layout.fragment_signed_in_popular_films, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a lookup fails and throws, the new tree is already inside
    // the parent.
    return bind(root);
  }

  /**
   * Accepts a view inflated elsewhere, for example one a fragment already holds. rootView must be
   * a ScrollLockedSwipeRefreshLayout, or the casts throw ClassCastException. Every required id
   * must be present beneath it, or a NullPointerException names the first one missing.
   */
  @NonNull
  public static FragmentSignedInPopularFilmsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets every failed lookup jump to the single error path after it. id is
    // assigned before each lookup so that, on a break, it still holds the id that failed.
    missingId: {
      id = R.id.activityIndicator;
      // findChildViewById searches the root's descendants rather than the root itself and infers
      // the target type from the variable. A view with this id but a different class would fail
      // with ClassCastException, not with the missing-id error.
      ZalsanexSpinner activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        // Skips all later lookups, so only the first absent view is reported even if several are
        // missing.
        break missingId;
      }

      id = R.id.ad_compose_view;
      ComposeView adComposeView = ViewBindings.findChildViewById(rootView, id);
      if (adComposeView == null) {
        break missingId;
      }

      id = R.id.ad_container;
      LinearLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ads_intro;
      LinearLayout adsIntro = ViewBindings.findChildViewById(rootView, id);
      if (adsIntro == null) {
        break missingId;
      }

      id = R.id.content_scroll_view;
      NestedScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.new_from_friends_chevron;
      ImageView newFromFriendsChevron = ViewBindings.findChildViewById(rootView, id);
      if (newFromFriendsChevron == null) {
        break missingId;
      }

      id = R.id.new_from_friends_header;
      LinearLayout newFromFriendsHeader = ViewBindings.findChildViewById(rootView, id);
      if (newFromFriendsHeader == null) {
        break missingId;
      }

      id = R.id.new_from_friends_layout;
      LinearLayout newFromFriendsLayout = ViewBindings.findChildViewById(rootView, id);
      if (newFromFriendsLayout == null) {
        break missingId;
      }

      id = R.id.new_from_friends_recycler_view;
      RecyclerView newFromFriendsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (newFromFriendsRecyclerView == null) {
        break missingId;
      }

      id = R.id.new_from_friends_title;
      TextView newFromFriendsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newFromFriendsTitle == null) {
        break missingId;
      }

      id = R.id.popular_films_adview;
      PWBannerView popularFilmsAdview = ViewBindings.findChildViewById(rootView, id);
      if (popularFilmsAdview == null) {
        break missingId;
      }

      // The root is the swipe-refresh layout itself, so it is taken by cast instead of a search,
      // which only looks among descendants and would not find it.
      ScrollLockedSwipeRefreshLayout popularFilmsSignedInSwipeRefresh = (ScrollLockedSwipeRefreshLayout) rootView;

      id = R.id.popular_this_week_chevron;
      ImageView popularThisWeekChevron = ViewBindings.findChildViewById(rootView, id);
      if (popularThisWeekChevron == null) {
        break missingId;
      }

      id = R.id.popular_this_week_grid_recycler_view;
      RecyclerView popularThisWeekGridRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (popularThisWeekGridRecyclerView == null) {
        break missingId;
      }

      id = R.id.popular_this_week_header;
      LinearLayout popularThisWeekHeader = ViewBindings.findChildViewById(rootView, id);
      if (popularThisWeekHeader == null) {
        break missingId;
      }

      id = R.id.popular_this_week_layout;
      LinearLayout popularThisWeekLayout = ViewBindings.findChildViewById(rootView, id);
      if (popularThisWeekLayout == null) {
        break missingId;
      }

      id = R.id.popular_this_week_recycler_view;
      RecyclerView popularThisWeekRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (popularThisWeekRecyclerView == null) {
        break missingId;
      }

      id = R.id.popular_this_week_title;
      TextView popularThisWeekTitle = ViewBindings.findChildViewById(rootView, id);
      if (popularThisWeekTitle == null) {
        break missingId;
      }

      id = R.id.popular_with_friends_chevron;
      ImageView popularWithFriendsChevron = ViewBindings.findChildViewById(rootView, id);
      if (popularWithFriendsChevron == null) {
        break missingId;
      }

      id = R.id.popular_with_friends_header;
      LinearLayout popularWithFriendsHeader = ViewBindings.findChildViewById(rootView, id);
      if (popularWithFriendsHeader == null) {
        break missingId;
      }

      id = R.id.popular_with_friends_layout;
      LinearLayout popularWithFriendsLayout = ViewBindings.findChildViewById(rootView, id);
      if (popularWithFriendsLayout == null) {
        break missingId;
      }

      id = R.id.popular_with_friends_recycler_view;
      RecyclerView popularWithFriendsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (popularWithFriendsRecyclerView == null) {
        break missingId;
      }

      id = R.id.popular_with_friends_title;
      TextView popularWithFriendsTitle = ViewBindings.findChildViewById(rootView, id);
      if (popularWithFriendsTitle == null) {
        break missingId;
      }

      id = R.id.remove_ads_button;
      RemoveAdsButton removeAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsButton == null) {
        break missingId;
      }

      id = R.id.scroll_view_linear_layout;
      LinearLayout scrollViewLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewLinearLayout == null) {
        break missingId;
      }

      id = R.id.upgrade_direct;
      FragmentContainerView upgradeDirect = ViewBindings.findChildViewById(rootView, id);
      if (upgradeDirect == null) {
        break missingId;
      }

      id = R.id.video_store_products_chevron;
      ImageView videoStoreProductsChevron = ViewBindings.findChildViewById(rootView, id);
      if (videoStoreProductsChevron == null) {
        break missingId;
      }

      id = R.id.video_store_products_description;
      TextView videoStoreProductsDescription = ViewBindings.findChildViewById(rootView, id);
      if (videoStoreProductsDescription == null) {
        break missingId;
      }

      id = R.id.video_store_products_header;
      LinearLayout videoStoreProductsHeader = ViewBindings.findChildViewById(rootView, id);
      if (videoStoreProductsHeader == null) {
        break missingId;
      }

      id = R.id.video_store_products_layout;
      LinearLayout videoStoreProductsLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoStoreProductsLayout == null) {
        break missingId;
      }

      id = R.id.video_store_products_recycler_view;
      RecyclerView videoStoreProductsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (videoStoreProductsRecyclerView == null) {
        break missingId;
      }

      id = R.id.video_store_products_title;
      TextView videoStoreProductsTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoStoreProductsTitle == null) {
        break missingId;
      }

      id = R.id.yir_banner;
      FrameLayout yirBanner = ViewBindings.findChildViewById(rootView, id);
      if (yirBanner == null) {
        break missingId;
      }

      id = R.id.your_rentals_chevron;
      ImageView yourRentalsChevron = ViewBindings.findChildViewById(rootView, id);
      if (yourRentalsChevron == null) {
        break missingId;
      }

      id = R.id.your_rentals_header;
      LinearLayout yourRentalsHeader = ViewBindings.findChildViewById(rootView, id);
      if (yourRentalsHeader == null) {
        break missingId;
      }

      id = R.id.your_rentals_layout;
      LinearLayout yourRentalsLayout = ViewBindings.findChildViewById(rootView, id);
      if (yourRentalsLayout == null) {
        break missingId;
      }

      id = R.id.your_rentals_recycler_view;
      RecyclerView yourRentalsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (yourRentalsRecyclerView == null) {
        break missingId;
      }

      id = R.id.your_rentals_title;
      TextView yourRentalsTitle = ViewBindings.findChildViewById(rootView, id);
      if (yourRentalsTitle == null) {
        break missingId;
      }

      // Reached only after every lookup above succeeded, so every argument is non-null. The same
      // root object is passed both as rootView and as popularFilmsSignedInSwipeRefresh.
      return new FragmentSignedInPopularFilmsBinding((ScrollLockedSwipeRefreshLayout) rootView,
          activityIndicator, adComposeView, adContainer, adsIntro, contentScrollView,
          newFromFriendsChevron, newFromFriendsHeader, newFromFriendsLayout,
          newFromFriendsRecyclerView, newFromFriendsTitle, popularFilmsAdview,
          popularFilmsSignedInSwipeRefresh, popularThisWeekChevron,
          popularThisWeekGridRecyclerView, popularThisWeekHeader, popularThisWeekLayout,
          popularThisWeekRecyclerView, popularThisWeekTitle, popularWithFriendsChevron,
          popularWithFriendsHeader, popularWithFriendsLayout, popularWithFriendsRecyclerView,
          popularWithFriendsTitle, removeAdsButton, scrollViewLinearLayout, upgradeDirect,
          videoStoreProductsChevron, videoStoreProductsDescription, videoStoreProductsHeader,
          videoStoreProductsLayout, videoStoreProductsRecyclerView, videoStoreProductsTitle,
          yirBanner, yourRentalsChevron, yourRentalsHeader, yourRentalsLayout,
          yourRentalsRecyclerView, yourRentalsTitle);
    }
    // Turns the numeric id left from the failed step into its resource name. For example, if the
    // ads_intro lookup fails, id still equals R.id.ads_intro, and the message ends with a name in
    // the package:id/ads_intro form.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no try block; it signals a layout that lacks a view this class
    // requires, not a condition to recover from at runtime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
