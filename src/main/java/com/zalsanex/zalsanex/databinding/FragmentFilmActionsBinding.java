/*
 * Holds typed references to the views of the fragment_film_actions layout, so callers use fields
 * instead of repeated ID lookups. An instance comes from inflate, which builds the view tree and
 * hands its root to bind, or from calling bind directly on a tree that is already inflated. bind
 * searches beneath the root for each ID in a fixed order and wraps the included star-rating layout
 * in its own binding object. It stops at the first ID it cannot find and throws an error that
 * names it. The private constructor only stores what bind found, so every field of a finished
 * instance is non-null.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.LargeActionButtonView;

/**
 * All fields are final and are set once by the private constructor, so a binding stays tied to the
 * one view tree it was built from; a re-inflated tree needs a new binding.
 */
public final class FragmentFilmActionsBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it as its concrete CoordinatorLayout type
   * rather than as a plain View; it is the same object that was passed to bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView apngView;

  @NonNull
  public final Button buttonAddToList;

  @NonNull
  public final Button buttonChangePoster;

  @NonNull
  public final Button buttonEditDraft;

  @NonNull
  public final Button buttonGoToFilm;

  @NonNull
  public final Button buttonInstagram;

  /**
   * Typed as the app's LargeActionButtonView rather than Button, so whatever carries button_like
   * in the layout must be that class or bind fails at this assignment.
   */
  @NonNull
  public final LargeActionButtonView buttonLike;

  @NonNull
  public final Button buttonPrivateNote;

  @NonNull
  public final Button buttonRemoveFromList;

  @NonNull
  public final Button buttonReview;

  @NonNull
  public final Button buttonShare;

  @NonNull
  public final Button buttonShowMemberActivity;

  @NonNull
  public final Button buttonShowYourActivity;

  @NonNull
  public final Button buttonViewPoster;

  @NonNull
  public final Button buttonWatch;

  @NonNull
  public final Button buttonWatchlist;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextView numberOfLogs;

  @NonNull
  public final TextView rateView;

  /**
   * Not a view but the binding of the included star-rating layout; the views inside that include
   * are reached through this object.
   */
  @NonNull
  public final IncludeStarRatingBinding ratingView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout userActivityView;

  @NonNull
  public final LinearLayout userButtonsView;

  @NonNull
  public final TextView yearView;

  /**
   * Private, so the only way to build an instance is through bind, which has already null-checked
   * every argument; many parameters share the Button or TextView type, so the argument order in
   * bind's call is all that keeps two of them from being swapped silently.
   */
  private FragmentFilmActionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView apngView, @NonNull Button buttonAddToList,
      @NonNull Button buttonChangePoster, @NonNull Button buttonEditDraft,
      @NonNull Button buttonGoToFilm, @NonNull Button buttonInstagram,
      @NonNull LargeActionButtonView buttonLike, @NonNull Button buttonPrivateNote,
      @NonNull Button buttonRemoveFromList, @NonNull Button buttonReview, @NonNull Button buttonShare,
      @NonNull Button buttonShowMemberActivity, @NonNull Button buttonShowYourActivity,
      @NonNull Button buttonViewPoster, @NonNull Button buttonWatch, @NonNull Button buttonWatchlist,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView numberOfLogs,
      @NonNull TextView rateView, @NonNull IncludeStarRatingBinding ratingView,
      @NonNull TextView titleView, @NonNull LinearLayout userActivityView,
      @NonNull LinearLayout userButtonsView, @NonNull TextView yearView) {
    this.rootView = rootView;
    this.apngView = apngView;
    this.buttonAddToList = buttonAddToList;
    this.buttonChangePoster = buttonChangePoster;
    this.buttonEditDraft = buttonEditDraft;
    this.buttonGoToFilm = buttonGoToFilm;
    this.buttonInstagram = buttonInstagram;
    this.buttonLike = buttonLike;
    this.buttonPrivateNote = buttonPrivateNote;
    this.buttonRemoveFromList = buttonRemoveFromList;
    this.buttonReview = buttonReview;
    this.buttonShare = buttonShare;
    this.buttonShowMemberActivity = buttonShowMemberActivity;
    this.buttonShowYourActivity = buttonShowYourActivity;
    this.buttonViewPoster = buttonViewPoster;
    this.buttonWatch = buttonWatch;
    this.buttonWatchlist = buttonWatchlist;
    this.dragHandle = dragHandle;
    this.numberOfLogs = numberOfLogs;
    this.rateView = rateView;
    this.ratingView = ratingView;
    this.titleView = titleView;
    this.userActivityView = userActivityView;
    this.userButtonsView = userButtonsView;
    this.yearView = yearView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is returned
   * detached.
   */
  @NonNull
  public static FragmentFilmActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentFilmActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater can still take layout params from parent while
    // returning the layout's own root; with true it would return parent, and bind would receive
    // the wrong view.
    View root = inflater.inflate(R.layout.fragment_film_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if it throws, the root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a CoordinatorLayout with these IDs below it; findChildViewById
   * searches only the root's descendants, never the root itself.
   */
  @NonNull
  public static FragmentFilmActionsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its ID.
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // failed; only the first missing ID is reported, e.g. with both button_share and yearView
    // absent, the message names button_share.
    missingId: {
      id = R.id.apng_view;
      // findChildViewById returns a generic type that is cast at this assignment, so a view of
      // another class under this ID throws ClassCastException instead of reaching the missing-ID
      // error.
      ImageView apngView = ViewBindings.findChildViewById(rootView, id);
      if (apngView == null) {
        break missingId;
      }

      id = R.id.button_add_to_list;
      Button buttonAddToList = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddToList == null) {
        break missingId;
      }

      id = R.id.button_change_poster;
      Button buttonChangePoster = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePoster == null) {
        break missingId;
      }

      id = R.id.button_edit_draft;
      Button buttonEditDraft = ViewBindings.findChildViewById(rootView, id);
      if (buttonEditDraft == null) {
        break missingId;
      }

      id = R.id.button_go_to_film;
      Button buttonGoToFilm = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoToFilm == null) {
        break missingId;
      }

      id = R.id.button_instagram;
      Button buttonInstagram = ViewBindings.findChildViewById(rootView, id);
      if (buttonInstagram == null) {
        break missingId;
      }

      id = R.id.button_like;
      LargeActionButtonView buttonLike = ViewBindings.findChildViewById(rootView, id);
      if (buttonLike == null) {
        break missingId;
      }

      id = R.id.button_private_note;
      Button buttonPrivateNote = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivateNote == null) {
        break missingId;
      }

      id = R.id.button_remove_from_list;
      Button buttonRemoveFromList = ViewBindings.findChildViewById(rootView, id);
      if (buttonRemoveFromList == null) {
        break missingId;
      }

      id = R.id.button_review;
      Button buttonReview = ViewBindings.findChildViewById(rootView, id);
      if (buttonReview == null) {
        break missingId;
      }

      id = R.id.button_share;
      Button buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.button_show_member_activity;
      Button buttonShowMemberActivity = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowMemberActivity == null) {
        break missingId;
      }

      id = R.id.button_show_your_activity;
      Button buttonShowYourActivity = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowYourActivity == null) {
        break missingId;
      }

      id = R.id.button_view_poster;
      Button buttonViewPoster = ViewBindings.findChildViewById(rootView, id);
      if (buttonViewPoster == null) {
        break missingId;
      }

      id = R.id.button_watch;
      Button buttonWatch = ViewBindings.findChildViewById(rootView, id);
      if (buttonWatch == null) {
        break missingId;
      }

      id = R.id.button_watchlist;
      Button buttonWatchlist = ViewBindings.findChildViewById(rootView, id);
      if (buttonWatchlist == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.number_of_logs;
      TextView numberOfLogs = ViewBindings.findChildViewById(rootView, id);
      if (numberOfLogs == null) {
        break missingId;
      }

      id = R.id.rateView;
      TextView rateView = ViewBindings.findChildViewById(rootView, id);
      if (rateView == null) {
        break missingId;
      }

      id = R.id.rating_view;
      // Taken as a plain View because it is the root of an included layout; its presence is
      // checked before the include's own binding is created.
      View ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }
      // Binding the include's inner views is left to IncludeStarRatingBinding.bind; it runs in the
      // middle of the sequence, so anything it throws propagates before titleView and the later
      // IDs are checked.
      IncludeStarRatingBinding binding_ratingView = IncludeStarRatingBinding.bind(ratingView);

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.userActivityView;
      LinearLayout userActivityView = ViewBindings.findChildViewById(rootView, id);
      if (userActivityView == null) {
        break missingId;
      }

      id = R.id.userButtonsView;
      LinearLayout userButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (userButtonsView == null) {
        break missingId;
      }

      id = R.id.yearView;
      TextView yearView = ViewBindings.findChildViewById(rootView, id);
      if (yearView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast rather than looked up, and a
      // root of another type throws ClassCastException even though every child was found.
      return new FragmentFilmActionsBinding((CoordinatorLayout) rootView, apngView,
          buttonAddToList, buttonChangePoster, buttonEditDraft, buttonGoToFilm, buttonInstagram,
          buttonLike, buttonPrivateNote, buttonRemoveFromList, buttonReview, buttonShare,
          buttonShowMemberActivity, buttonShowYourActivity, buttonViewPoster, buttonWatch,
          buttonWatchlist, dragHandle, numberOfLogs, rateView, binding_ratingView, titleView,
          userActivityView, userButtonsView, yearView);
    }
    // Runs only after a break; getResourceName turns the numeric id into a readable name of the
    // form package:id/entry, so a missing share button gives a message ending in id/button_share.
    String missingId = rootView.getResources().getResourceName(id);
    // The constructor is never reached on this path, so no partly filled binding exists; the
    // exception propagates to whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
