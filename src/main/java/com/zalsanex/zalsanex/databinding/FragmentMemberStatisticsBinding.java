/*
 * Gives typed access to the member statistics layout, a column of included rows each exposed as
 * its own nested binding rather than as a plain view. bind finds each row by id under the root,
 * wraps it at once, and moves on, so a row's wrapper is built only after that row was found.
 * Twelve rows use ItemTextRowBinding and the upgrade row uses ItemUpgradeRowBinding, so code
 * handling the rows as a group has to treat that one apart. Any missing row stops bind with an
 * exception naming it, and no partial binding is returned.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentMemberStatisticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each row field holds the wrapper for an included row; the row's inner views are reached
   * through that wrapper.
   */
  @NonNull
  public final ItemTextRowBinding activityRow;

  @NonNull
  public final ItemTextRowBinding diaryRow;

  @NonNull
  public final ItemTextRowBinding filmsRow;

  @NonNull
  public final ItemTextRowBinding followersRow;

  @NonNull
  public final ItemTextRowBinding followingRow;

  @NonNull
  public final ItemTextRowBinding likesRow;

  @NonNull
  public final ItemTextRowBinding listsRow;

  @NonNull
  public final ItemTextRowBinding reviewsRow;

  @NonNull
  public final ItemTextRowBinding statsRow;

  @NonNull
  public final ItemTextRowBinding tagsRow;

  /**
   * The only row of a different binding type, so it cannot be stored or looped over together with
   * the ItemTextRowBinding fields.
   */
  @NonNull
  public final ItemUpgradeRowBinding upgradeRow;

  @NonNull
  public final ItemTextRowBinding videoStoreRow;

  @NonNull
  public final ItemTextRowBinding watchlistRow;

  /**
   * Private: only bind constructs an instance, after every row has been found and wrapped.
   */
  private FragmentMemberStatisticsBinding(@NonNull LinearLayout rootView,
      @NonNull ItemTextRowBinding activityRow, @NonNull ItemTextRowBinding diaryRow,
      @NonNull ItemTextRowBinding filmsRow, @NonNull ItemTextRowBinding followersRow,
      @NonNull ItemTextRowBinding followingRow, @NonNull ItemTextRowBinding likesRow,
      @NonNull ItemTextRowBinding listsRow, @NonNull ItemTextRowBinding reviewsRow,
      @NonNull ItemTextRowBinding statsRow, @NonNull ItemTextRowBinding tagsRow,
      @NonNull ItemUpgradeRowBinding upgradeRow, @NonNull ItemTextRowBinding videoStoreRow,
      @NonNull ItemTextRowBinding watchlistRow) {
    this.rootView = rootView;
    this.activityRow = activityRow;
    this.diaryRow = diaryRow;
    this.filmsRow = filmsRow;
    this.followersRow = followersRow;
    this.followingRow = followingRow;
    this.likesRow = likesRow;
    this.listsRow = listsRow;
    this.reviewsRow = reviewsRow;
    this.statsRow = statsRow;
    this.tagsRow = tagsRow;
    this.upgradeRow = upgradeRow;
    this.videoStoreRow = videoStoreRow;
    this.watchlistRow = watchlistRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, which bind needs; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.fragment_member_statistics, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberStatisticsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id is reassigned before every lookup, so at a break it holds the row that failed; e.g. with
    // activity_row, diary_row and films_row present and followers_row absent, the message names
    // followers_row and the three wrappers already built are discarded.
    missingId: {
      id = R.id.activity_row;
      View activityRow = ViewBindings.findChildViewById(rootView, id);
      if (activityRow == null) {
        break missingId;
      }
      // Wrapping straight after the null check means each wrapper receives a view that was
      // actually found.
      ItemTextRowBinding binding_activityRow = ItemTextRowBinding.bind(activityRow);

      id = R.id.diary_row;
      View diaryRow = ViewBindings.findChildViewById(rootView, id);
      if (diaryRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_diaryRow = ItemTextRowBinding.bind(diaryRow);

      id = R.id.films_row;
      View filmsRow = ViewBindings.findChildViewById(rootView, id);
      if (filmsRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_filmsRow = ItemTextRowBinding.bind(filmsRow);

      id = R.id.followers_row;
      View followersRow = ViewBindings.findChildViewById(rootView, id);
      if (followersRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_followersRow = ItemTextRowBinding.bind(followersRow);

      id = R.id.following_row;
      View followingRow = ViewBindings.findChildViewById(rootView, id);
      if (followingRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_followingRow = ItemTextRowBinding.bind(followingRow);

      id = R.id.likes_row;
      View likesRow = ViewBindings.findChildViewById(rootView, id);
      if (likesRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_likesRow = ItemTextRowBinding.bind(likesRow);

      id = R.id.lists_row;
      View listsRow = ViewBindings.findChildViewById(rootView, id);
      if (listsRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_listsRow = ItemTextRowBinding.bind(listsRow);

      id = R.id.reviews_row;
      View reviewsRow = ViewBindings.findChildViewById(rootView, id);
      if (reviewsRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_reviewsRow = ItemTextRowBinding.bind(reviewsRow);

      id = R.id.stats_row;
      View statsRow = ViewBindings.findChildViewById(rootView, id);
      if (statsRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_statsRow = ItemTextRowBinding.bind(statsRow);

      id = R.id.tags_row;
      View tagsRow = ViewBindings.findChildViewById(rootView, id);
      if (tagsRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_tagsRow = ItemTextRowBinding.bind(tagsRow);

      id = R.id.upgrade_row;
      View upgradeRow = ViewBindings.findChildViewById(rootView, id);
      if (upgradeRow == null) {
        break missingId;
      }
      // The upgrade row is wrapped with its own binding type, matching the type of the upgradeRow
      // field.
      ItemUpgradeRowBinding binding_upgradeRow = ItemUpgradeRowBinding.bind(upgradeRow);

      id = R.id.video_store_row;
      View videoStoreRow = ViewBindings.findChildViewById(rootView, id);
      if (videoStoreRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_videoStoreRow = ItemTextRowBinding.bind(videoStoreRow);

      id = R.id.watchlist_row;
      View watchlistRow = ViewBindings.findChildViewById(rootView, id);
      if (watchlistRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_watchlistRow = ItemTextRowBinding.bind(watchlistRow);

      // Argument order must match the constructor's parameter list, where upgradeRow sits between
      // tagsRow and videoStoreRow; two text rows swapped here would still compile but land in the
      // wrong fields. The root cast throws ClassCastException if the layout root is not a
      // LinearLayout.
      return new FragmentMemberStatisticsBinding((LinearLayout) rootView, binding_activityRow,
          binding_diaryRow, binding_filmsRow, binding_followersRow, binding_followingRow,
          binding_likesRow, binding_listsRow, binding_reviewsRow, binding_statsRow, binding_tagsRow,
          binding_upgradeRow, binding_videoStoreRow, binding_watchlistRow);
    }
    // The resource name ends in the missing row's id, so the message points at the exact layout
    // entry that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
