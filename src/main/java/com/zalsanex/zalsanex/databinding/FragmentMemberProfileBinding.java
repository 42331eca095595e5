/*
 * Wraps the member profile layout so callers reach each of its views through a typed final field
 * instead of repeated id lookups. Both inflate overloads inflate the layout and end in bind, and
 * bind can also be handed an already inflated root directly. bind looks up every required child in
 * a fixed order, wraps the included divider in its own binding, and only then calls the private
 * constructor, so any instance that exists holds all of its views. A layout lacking any of those
 * ids makes bind throw instead of returning a partly filled object.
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
 * Instances never change: every field is final and is set once by the private constructor, which
 * only bind calls.
 */
public final class FragmentMemberProfileBinding implements ViewBinding {
  /**
   * Root of the inflated tree; getRoot returns it, and rootLinearLayout refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ZalsanexSpinner activityIndicator;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final PWBannerView adviewFilm;

  @NonNull
  public final LinearLayout content;

  /**
   * Holds a nested binding rather than a raw View, so the included divider's own children are
   * reached through it.
   */
  @NonNull
  public final IncludeDividerBinding dividerInclude;

  /**
   * This and the ten FragmentContainerView fields after it are containers for fragments; the
   * binding only holds the references and puts nothing into them.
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
   * Same object as rootView, exposed publicly under its own name; bind fills it with a cast, not a
   * lookup.
   */
  @NonNull
  public final LinearLayout rootLinearLayout;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * its null check there.
   */
  private FragmentMemberProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ZalsanexSpinner activityIndicator, @NonNull LinearLayout adContainer,
      @NonNull PWBannerView adviewFilm, @NonNull LinearLayout content,
      @NonNull IncludeDividerBinding dividerInclude,
      @NonNull FragmentContainerView memberDescription,
      @NonNull FragmentContainerView memberFavorites,
      @NonNull FragmentContainerView memberFeaturedList,
      @NonNull FragmentContainerView memberHeader,
      @NonNull FragmentContainerView memberHistogram,
      @NonNull FragmentContainerView memberPinnedLists,
      @NonNull FragmentContainerView memberPinnedReviews,
      @NonNull FragmentContainerView memberRecentActivity,
      @NonNull FragmentContainerView memberRecentStories,
      @NonNull FragmentContainerView memberStatistics,
      @NonNull FragmentContainerView memberTeamMembers,
      @NonNull ConstraintLayout memoriamContainer, @NonNull TextView memoriamTextView,
      @NonNull BoundedScrollView profileScrollView, @NonNull RemoveAdsButton removeAdsButton,
      @NonNull LinearLayout rootLinearLayout) {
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
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching is left to the next step
    // so that bind receives the layout's own root rather than the parent, which inflating with
    // attach true would return.
    View root = inflater.inflate(R.layout.fragment_member_profile, parent, false);
    // attachToParent true with a null parent fails at parent.addView with a NullPointerException,
    // so callers must pass a parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberProfileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A successful pass returns from inside this labelled block, so the code after it runs only
    // after a break, with id still holding the id that failed. Example: if activityIndicator is
    // found but ad_container is not, id equals R.id.ad_container when control leaves the block.
    missingId: {
      id = R.id.activityIndicator;
      // findChildViewById searches the children of rootView and their descendants by id, and
      // returns null when nothing matches or when rootView is not a ViewGroup.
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

      // The include is found as a plain View and only wrapped once found, so a missing include is
      // reported under divider_include before any wrapping is tried.
      id = R.id.divider_include;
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

      // findChildViewById never matches the root itself, so the root is cast instead; a root that
      // is not a LinearLayout throws ClassCastException here.
      LinearLayout rootLinearLayout = (LinearLayout) rootView;

      // Casting rootView again yields the same object as rootLinearLayout, so the two fields are
      // interchangeable.
      return new FragmentMemberProfileBinding((LinearLayout) rootView, activityIndicator,
          adContainer, adviewFilm, content, binding_dividerInclude, memberDescription,
          memberFavorites, memberFeaturedList, memberHeader, memberHistogram, memberPinnedLists,
          memberPinnedReviews, memberRecentActivity, memberRecentStories, memberStatistics,
          memberTeamMembers, memoriamContainer, memoriamTextView, profileScrollView,
          removeAdsButton, rootLinearLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message ends
    // in, for example, id/ad_container rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing any required view ends here with a NullPointerException; no binding is
    // returned, and any views already found are dropped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
