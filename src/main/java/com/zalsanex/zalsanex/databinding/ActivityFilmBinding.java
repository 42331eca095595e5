/*
 * Binds the film screen's layout to typed fields so callers can reach its views without their own
 * findViewById calls. A caller either inflates the layout through one of the two inflate methods,
 * which both end in bind, or hands an already inflated root to bind directly. bind looks up every
 * required child by resource id in a fixed order and passes the results to the private
 * constructor, so every object it returns has all fields filled. If any id is not found, no
 * binding is built and bind throws a NullPointerException naming the first missing id.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.melrelix.playwiresdk.ads.view.banner.PWBannerView;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;
import com.zalsanex.zalsanex.ui.views.RemoveAdsButton;
import com.manuelpeinado.fadingactionbar.view.ObservableScrollView;

/**
 * Each instance wraps one inflated tree; the fields are final references into that tree, so they
 * stay valid only as long as the caller keeps using that same tree.
 */
public final class ActivityFilmBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout because bind casts the root to that type; callers
   * reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZalsanexSpinner activityIndicator;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final PWBannerView adviewFilm;

  @NonNull
  public final ComposeView filmCallToActionsCompose;

  @NonNull
  public final LinearLayout filmContent;

  /**
   * Each FragmentContainerView field is a separate slot in the tree, looked up by its own id, so a
   * fragment placed in one slot does not affect the others.
   */
  @NonNull
  public final FragmentContainerView filmDescription;

  @NonNull
  public final FragmentContainerView filmExtraDetails;

  @NonNull
  public final FragmentContainerView filmHeader;

  @NonNull
  public final FragmentContainerView filmHistogram;

  @NonNull
  public final FragmentContainerView filmInlineHuntItem;

  @NonNull
  public final FragmentContainerView filmNews;

  @NonNull
  public final FragmentContainerView filmOpenin;

  @NonNull
  public final FragmentContainerView filmRecentStories;

  @NonNull
  public final FragmentContainerView filmRelated;

  @NonNull
  public final FragmentContainerView filmRelationship;

  @NonNull
  public final FragmentContainerView filmReviewtabs;

  @NonNull
  public final FragmentContainerView filmShowtimesAndTickets;

  @NonNull
  public final FragmentContainerView filmSimilarTo;

  @NonNull
  public final FragmentContainerView filmStatistics;

  @NonNull
  public final FragmentContainerView filmWatchedby;

  @NonNull
  public final FragmentContainerView filmWatchlisted;

  @NonNull
  public final FragmentContainerView filmWheretowatch;

  /**
   * Holds a nested binding object rather than a View, so views inside the included layout are
   * reached through include's own fields.
   */
  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final RemoveAdsButton removeAdsButton;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppBarLayout topAppBar;

  @NonNull
  public final ImageView videoStoreBanner;

  @NonNull
  public final LinearLayout videoStoreBannerContainer;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after every
   * lookup has returned a non-null view.
   */
  private ActivityFilmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZalsanexSpinner activityIndicator, @NonNull LinearLayout adContainer,
      @NonNull PWBannerView adviewFilm, @NonNull ComposeView filmCallToActionsCompose,
      @NonNull LinearLayout filmContent, @NonNull FragmentContainerView filmDescription,
      @NonNull FragmentContainerView filmExtraDetails, @NonNull FragmentContainerView filmHeader,
      @NonNull FragmentContainerView filmHistogram,
      @NonNull FragmentContainerView filmInlineHuntItem, @NonNull FragmentContainerView filmNews,
      @NonNull FragmentContainerView filmOpenin, @NonNull FragmentContainerView filmRecentStories,
      @NonNull FragmentContainerView filmRelated, @NonNull FragmentContainerView filmRelationship,
      @NonNull FragmentContainerView filmReviewtabs,
      @NonNull FragmentContainerView filmShowtimesAndTickets,
      @NonNull FragmentContainerView filmSimilarTo, @NonNull FragmentContainerView filmStatistics,
      @NonNull FragmentContainerView filmWatchedby, @NonNull FragmentContainerView filmWatchlisted,
      @NonNull FragmentContainerView filmWheretowatch, @NonNull IncludeDividerBinding include,
      @NonNull RemoveAdsButton removeAdsButton, @NonNull ObservableScrollView scrollView,
      @NonNull MaterialToolbar toolbar, @NonNull AppBarLayout topAppBar,
      @NonNull ImageView videoStoreBanner, @NonNull LinearLayout videoStoreBannerContainer) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.adContainer = adContainer;
    this.adviewFilm = adviewFilm;
    this.filmCallToActionsCompose = filmCallToActionsCompose;
    this.filmContent = filmContent;
    this.filmDescription = filmDescription;
    this.filmExtraDetails = filmExtraDetails;
    this.filmHeader = filmHeader;
    this.filmHistogram = filmHistogram;
    this.filmInlineHuntItem = filmInlineHuntItem;
    this.filmNews = filmNews;
    this.filmOpenin = filmOpenin;
    this.filmRecentStories = filmRecentStories;
    this.filmRelated = filmRelated;
    this.filmRelationship = filmRelationship;
    this.filmReviewtabs = filmReviewtabs;
    this.filmShowtimesAndTickets = filmShowtimesAndTickets;
    this.filmSimilarTo = filmSimilarTo;
    this.filmStatistics = filmStatistics;
    this.filmWatchedby = filmWatchedby;
    this.filmWatchlisted = filmWatchlisted;
    this.filmWheretowatch = filmWheretowatch;
    this.include = include;
    this.removeAdsButton = removeAdsButton;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.topAppBar = topAppBar;
    this.videoStoreBanner = videoStoreBanner;
    this.videoStoreBannerContainer = videoStoreBannerContainer;
  }

  /**
   * Returns the same view that was passed to bind, which for the inflate paths is the inflated
   * top-level view and never the parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilmBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // Passes a null parent, so the LayoutInflater cannot build LayoutParams for the layout's top
    // element from its layout_ attributes until the caller adds the view somewhere.
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static ActivityFilmBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup viewGroup, boolean attachToParent) {
    // Passes the parent only so LayoutParams can be built, with attach set to false, because with
    // attach true the inflater would return the parent and bind would then search the wrong tree.
    View root = layoutInflater.inflate(R.layout.activity_film, viewGroup, false);
    if (attachToParent) {
      // The parent is added to here rather than by the inflater; if attachToParent is true and
      // viewGroup is null, this line throws a NullPointerException.
      viewGroup.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilmBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Labelled block: a successful pass returns from inside it, so the code after the block runs
    // only when a break signals a missing view.
    missingId: {
      id = R.id.activity_indicator;
      // Lookups run in field order, and the first null one decides the error; for example, if both
      // film_news and toolbar were absent, film_news would be reported because it is checked
      // earlier.
      ZalsanexSpinner activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.ad_container;
      LinearLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.adview_film;
      PWBannerView adviewFilm = ViewBindings.findChildViewById(rootView, id);
      if (adviewFilm == null) {
        break missingId;
      }

      id = R.id.film_call_to_actions_compose;
      ComposeView filmCallToActionsCompose = ViewBindings.findChildViewById(rootView, id);
      if (filmCallToActionsCompose == null) {
        break missingId;
      }

      id = R.id.film_content;
      LinearLayout filmContent = ViewBindings.findChildViewById(rootView, id);
      if (filmContent == null) {
        break missingId;
      }

      id = R.id.film_description;
      FragmentContainerView filmDescription = ViewBindings.findChildViewById(rootView, id);
      if (filmDescription == null) {
        break missingId;
      }

      id = R.id.film_extra_details;
      FragmentContainerView filmExtraDetails = ViewBindings.findChildViewById(rootView, id);
      if (filmExtraDetails == null) {
        break missingId;
      }

      id = R.id.film_header;
      FragmentContainerView filmHeader = ViewBindings.findChildViewById(rootView, id);
      if (filmHeader == null) {
        break missingId;
      }

      id = R.id.film_histogram;
      FragmentContainerView filmHistogram = ViewBindings.findChildViewById(rootView, id);
      if (filmHistogram == null) {
        break missingId;
      }

      id = R.id.film_inline_hunt_item;
      FragmentContainerView filmInlineHuntItem = ViewBindings.findChildViewById(rootView, id);
      if (filmInlineHuntItem == null) {
        break missingId;
      }

      id = R.id.film_news;
      FragmentContainerView filmNews = ViewBindings.findChildViewById(rootView, id);
      if (filmNews == null) {
        break missingId;
      }

      id = R.id.film_openin;
      FragmentContainerView filmOpenin = ViewBindings.findChildViewById(rootView, id);
      if (filmOpenin == null) {
        break missingId;
      }

      id = R.id.film_recentStories;
      FragmentContainerView filmRecentStories = ViewBindings.findChildViewById(rootView, id);
      if (filmRecentStories == null) {
        break missingId;
      }

      id = R.id.film_related;
      FragmentContainerView filmRelated = ViewBindings.findChildViewById(rootView, id);
      if (filmRelated == null) {
        break missingId;
      }

      id = R.id.film_relationship;
      FragmentContainerView filmRelationship = ViewBindings.findChildViewById(rootView, id);
      if (filmRelationship == null) {
        break missingId;
      }

      id = R.id.film_reviewtabs;
      FragmentContainerView filmReviewtabs = ViewBindings.findChildViewById(rootView, id);
      if (filmReviewtabs == null) {
        break missingId;
      }

      id = R.id.film_showtimes_and_tickets;
      FragmentContainerView filmShowtimesAndTickets = ViewBindings.findChildViewById(rootView, id);
      if (filmShowtimesAndTickets == null) {
        break missingId;
      }

      id = R.id.film_similar_to;
      FragmentContainerView filmSimilarTo = ViewBindings.findChildViewById(rootView, id);
      if (filmSimilarTo == null) {
        break missingId;
      }

      id = R.id.film_statistics;
      FragmentContainerView filmStatistics = ViewBindings.findChildViewById(rootView, id);
      if (filmStatistics == null) {
        break missingId;
      }

      id = R.id.film_watchedby;
      FragmentContainerView filmWatchedby = ViewBindings.findChildViewById(rootView, id);
      if (filmWatchedby == null) {
        break missingId;
      }

      id = R.id.film_watchlisted;
      FragmentContainerView filmWatchlisted = ViewBindings.findChildViewById(rootView, id);
      if (filmWatchlisted == null) {
        break missingId;
      }

      id = R.id.film_wheretowatch;
      FragmentContainerView filmWheretowatch = ViewBindings.findChildViewById(rootView, id);
      if (filmWheretowatch == null) {
        break missingId;
      }

      id = R.id.include;
      // Found as a plain View because its concrete type comes from the included layout, and it is
      // then wrapped in its own binding below.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a real view.
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.remove_ads_button;
      RemoveAdsButton removeAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ObservableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_app_bar;
      AppBarLayout topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      id = R.id.video_store_banner;
      ImageView videoStoreBanner = ViewBindings.findChildViewById(rootView, id);
      if (videoStoreBanner == null) {
        break missingId;
      }

      id = R.id.video_store_banner_container;
      LinearLayout videoStoreBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoStoreBannerContainer == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed, so a root that is not a
      // ConstraintLayout fails with a ClassCastException instead of the missing-id error.
      return new ActivityFilmBinding((ConstraintLayout) rootView, activityIndicator, adContainer,
          adviewFilm, filmCallToActionsCompose, filmContent, filmDescription, filmExtraDetails,
          filmHeader, filmHistogram, filmInlineHuntItem, filmNews, filmOpenin, filmRecentStories,
          filmRelated, filmRelationship, filmReviewtabs, filmShowtimesAndTickets, filmSimilarTo,
          filmStatistics, filmWatchedby, filmWatchlisted, filmWheretowatch, binding_include,
          removeAdsButton, scrollView, toolbar, topAppBar, videoStoreBanner,
          videoStoreBannerContainer);
    }
    // Turns the numeric id into its full resource name of the form package:type/entry, for example
    // com.zalsanex.zalsanex:id/film_news, so the message names the view and not just a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Neither inflate method catches this unchecked exception, so it reaches whoever asked for the
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
