/*
 * Turns the member profile layout into one object whose public fields point at its views. Callers
 * go through one of the inflate methods or call bind on a view they already have, and every path
 * ends in bind. bind looks up each required child by id in a fixed order. It wraps the divider and
 * toolbar includes in their own binding objects, then passes everything to the private
 * constructor. If any child is missing, no binding is created and bind throws, naming the first id
 * it could not find.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.playwiresdk.ads.view.banner.PWBannerView;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.BoundedScrollView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;
import com.zalsanex.zalsanex.ui.views.RemoveAdsButton;

/**
 * Holds the profile screen's views. Instances exist only after bind has found every required
 * child, so no public field is ever null.
 */
public final class ActivityMemberProfileBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ZalsanexSpinner activityIndicator;

  @NonNull
  public final LinearLayout adContainer;

  /**
   * Banner ad view, found by id like any other child. Nothing here configures it.
   */
  @NonNull
  public final PWBannerView adviewFilm;

  @NonNull
  public final LinearLayout content;

  /**
   * A nested binding built from the included divider view rather than the raw view, so the
   * divider's own children are reached through this object.
   */
  @NonNull
  public final IncludeDividerBinding dividerInclude;

  /**
   * This and the other FragmentContainerView fields below are only located here. Which fragments
   * they host is decided elsewhere.
   */
  @NonNull
  public final FragmentContainerView memberDescription;

  @NonNull
  public final FragmentContainerView memberFavorites;

  @NonNull
  public final FragmentContainerView memberFeaturedList;

  @NonNull
  public final FragmentContainerView memberHeader;

  @NonNull
  public final FragmentContainerView memberHistogram;

  @NonNull
  public final FragmentContainerView memberPinnedLists;

  @NonNull
  public final FragmentContainerView memberPinnedReviews;

  @NonNull
  public final FragmentContainerView memberRecentActivity;

  @NonNull
  public final FragmentContainerView memberRecentStories;

  @NonNull
  public final FragmentContainerView memberStatistics;

  @NonNull
  public final FragmentContainerView memberTeamMembers;

  @NonNull
  public final ConstraintLayout memoriamContainer;

  @NonNull
  public final TextView memoriamTextView;

  @NonNull
  public final BoundedScrollView profileScrollView;

  @NonNull
  public final RemoveAdsButton removeAdsButton;

  /**
   * The same object as rootView, exposed publicly under a second name. It is taken by casting the
   * root rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout rootLinearLayout;

  /**
   * A nested binding for the included toolbar, built the same way as dividerInclude.
   */
  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  /**
   * Private, so bind is the only way in. It receives results that bind has already checked for
   * null and stores them without further checks.
   */
  private ActivityMemberProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ZalsanexSpinner activityIndicator, @NonNull LinearLayout adContainer,
      @NonNull PWBannerView adviewFilm, @NonNull LinearLayout content,
      @NonNull IncludeDividerBinding dividerInclude, @NonNull FragmentContainerView memberDescription,
      @NonNull FragmentContainerView memberFavorites,
      @NonNull FragmentContainerView memberFeaturedList,
      @NonNull FragmentContainerView memberHeader, @NonNull FragmentContainerView memberHistogram,
      @NonNull FragmentContainerView memberPinnedLists,
      @NonNull FragmentContainerView memberPinnedReviews,
      @NonNull FragmentContainerView memberRecentActivity,
      @NonNull FragmentContainerView memberRecentStories,
      @NonNull FragmentContainerView memberStatistics,
      @NonNull FragmentContainerView memberTeamMembers,
      @NonNull ConstraintLayout memoriamContainer, @NonNull TextView memoriamTextView,
      @NonNull BoundedScrollView profileScrollView, @NonNull RemoveAdsButton removeAdsButton,
      @NonNull LinearLayout rootLinearLayout, @NonNull IncludeToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.adContainer = adContainer;
    this.adviewFilm = adviewFilm;
    this.content = content;
    this.dividerInclude = dividerInclude;
    this.memberDescription = memberDescription;
    this.memberFavorites = memberFavorites;
    this.memberFeaturedList = memberFeaturedList;
    this.memberHeader = memberHeader;
    this.memberHistogram = memberHistogram;
    this.memberPinnedLists = memberPinnedLists;
    this.memberPinnedReviews = memberPinnedReviews;
    this.memberRecentActivity = memberRecentActivity;
    this.memberRecentStories = memberRecentStories;
    this.memberStatistics = memberStatistics;
    this.memberTeamMembers = memberTeamMembers;
    this.memoriamContainer = memoriamContainer;
    this.memoriamTextView = memoriamTextView;
    this.profileScrollView = profileScrollView;
    this.removeAdsButton = removeAdsButton;
    this.rootLinearLayout = rootLinearLayout;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches the view itself. A non-null parent still
    // supplies layout params, and attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_member_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the returned object describes the exact view tree now
    // in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMemberProfileBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, whose id is then reported.
    int id;
    // Each failed lookup leaves this block with id still set to the id it just tried. Only a
    // lookup that succeeds moves on and overwrites id.
    missingId: {
      id = R.id.activityIndicator;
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

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.divider_include;
      // Looked up as a plain View because the include is wrapped by its own binding on the next
      // step.
      View dividerInclude = ViewBindings.findChildViewById(rootView, id);
      if (dividerInclude == null) {
        break missingId;
      }
      IncludeDividerBinding binding_dividerInclude = IncludeDividerBinding.bind(dividerInclude);

      id = R.id.member_description;
      FragmentContainerView memberDescription = ViewBindings.findChildViewById(rootView, id);
      if (memberDescription == null) {
        break missingId;
      }

      id = R.id.member_favorites;
      FragmentContainerView memberFavorites = ViewBindings.findChildViewById(rootView, id);
      if (memberFavorites == null) {
        break missingId;
      }

      id = R.id.member_featured_list;
      FragmentContainerView memberFeaturedList = ViewBindings.findChildViewById(rootView, id);
      if (memberFeaturedList == null) {
        break missingId;
      }

      id = R.id.member_header;
      FragmentContainerView memberHeader = ViewBindings.findChildViewById(rootView, id);
      if (memberHeader == null) {
        break missingId;
      }

      id = R.id.member_histogram;
      FragmentContainerView memberHistogram = ViewBindings.findChildViewById(rootView, id);
      if (memberHistogram == null) {
        break missingId;
      }

      id = R.id.member_pinned_lists;
      FragmentContainerView memberPinnedLists = ViewBindings.findChildViewById(rootView, id);
      if (memberPinnedLists == null) {
        break missingId;
      }

      id = R.id.member_pinned_reviews;
      FragmentContainerView memberPinnedReviews = ViewBindings.findChildViewById(rootView, id);
      if (memberPinnedReviews == null) {
        break missingId;
      }

      id = R.id.member_recent_activity;
      FragmentContainerView memberRecentActivity = ViewBindings.findChildViewById(rootView, id);
      if (memberRecentActivity == null) {
        break missingId;
      }

      id = R.id.member_recent_stories;
      FragmentContainerView memberRecentStories = ViewBindings.findChildViewById(rootView, id);
      if (memberRecentStories == null) {
        break missingId;
      }

      id = R.id.member_statistics;
      FragmentContainerView memberStatistics = ViewBindings.findChildViewById(rootView, id);
      if (memberStatistics == null) {
        break missingId;
      }

      id = R.id.member_team_members;
      FragmentContainerView memberTeamMembers = ViewBindings.findChildViewById(rootView, id);
      if (memberTeamMembers == null) {
        break missingId;
      }

      id = R.id.memoriam_container;
      ConstraintLayout memoriamContainer = ViewBindings.findChildViewById(rootView, id);
      if (memoriamContainer == null) {
        break missingId;
      }

      id = R.id.memoriam_text_view;
      TextView memoriamTextView = ViewBindings.findChildViewById(rootView, id);
      if (memoriamTextView == null) {
        break missingId;
      }

      id = R.id.profileScrollView;
      BoundedScrollView profileScrollView = ViewBindings.findChildViewById(rootView, id);
      if (profileScrollView == null) {
        break missingId;
      }

      id = R.id.remove_ads_button;
      RemoveAdsButton removeAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsButton == null) {
        break missingId;
      }

      // No lookup and no null check here. The root is reused, so this step can never be the cause
      // of the missing-view error.
      LinearLayout rootLinearLayout = (LinearLayout) rootView;

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      // Reached only when all nineteen lookups returned non-null. The root is cast again and
      // stored as rootView, and the same object goes in as rootLinearLayout.
      return new ActivityMemberProfileBinding((LinearLayout) rootView, activityIndicator,
          adContainer, adviewFilm, content, binding_dividerInclude, memberDescription,
          memberFavorites, memberFeaturedList, memberHeader, memberHistogram, memberPinnedLists,
          memberPinnedReviews, memberRecentActivity, memberRecentStories, memberStatistics,
          memberTeamMembers, memoriamContainer, memoriamTextView, profileScrollView,
          removeAdsButton, rootLinearLayout, binding_toolbarInclude);
    }
    // Example: if activityIndicator, adContainer and adviewFilm are found but content is not, id
    // still holds R.id.content. Its full resource name then goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals a missing view. Callers should treat it as a layout that does
    // not match this binding, not as a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
