/*
 * Holds typed references to the views of the edit-review layout, whose root is a LinearLayout, so
 * callers reach each control without their own id lookups. An instance comes from inflate, which
 * inflates the layout and hands its root to bind, or from bind called on an existing view. bind
 * resolves twenty-six children in a fixed order, wrapping the two include roots in nested
 * bindings. It fails at the first missing child with a NullPointerException naming its id, so a
 * returned binding never holds a null field. All fields are final, so one binding describes
 * exactly one inflation.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.ZalsanexRichEditor;

public final class FragmentEditReviewBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout, because bind casts the given view to that type before
   * building the binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addDate;

  /**
   * Stored as the nested binding built from the included divider's root, not as the raw view.
   */
  @NonNull
  public final IncludeDividerBinding bottomDivider;

  @NonNull
  public final LinearLayoutCompat buttonsContainer;

  @NonNull
  public final ImageButton clearDateButton;

  @NonNull
  public final LinearLayout dateContainer;

  @NonNull
  public final TextView dateValueLabel;

  @NonNull
  public final TextView draftLabel;

  @NonNull
  public final MaterialSwitch draftMode;

  @NonNull
  public final TextView filmName;

  @NonNull
  public final ShapeableImageView filmPoster;

  @NonNull
  public final AppCompatToggleButton likeButton;

  @NonNull
  public final TextView likeButtonLabel;

  @NonNull
  public final AppCompatButton privacyButton;

  @NonNull
  public final FrameLayout privacyButtonContainer;

  /**
   * Like bottomDivider, a nested binding: bind finds the include root as a plain View and passes
   * it to IncludeStarRatingBinding.bind.
   */
  @NonNull
  public final IncludeStarRatingBinding ratingView;

  @NonNull
  public final TextView ratingViewLabel;

  @NonNull
  public final ZalsanexRichEditor review;

  /**
   * Typed as plain View because bind looks it up into a View variable, so only View methods are
   * available on it without a cast.
   */
  @NonNull
  public final View reviewTappableView;

  @NonNull
  public final AppCompatToggleButton rewatchButton;

  @NonNull
  public final FrameLayout rewatchButtonContainer;

  @NonNull
  public final AppCompatToggleButton spoilersButton;

  @NonNull
  public final FrameLayout spoilersButtonContainer;

  @NonNull
  public final LinearLayout tagsContainer;

  @NonNull
  public final TextView tagsLabel;

  @NonNull
  public final RecyclerView tagsList;

  @NonNull
  public final MaterialToolbar topAppBar;

  /**
   * Private, so bind is the only caller, and it passes each argument only after checking it for
   * null.
   */
  private FragmentEditReviewBinding(@NonNull LinearLayout rootView, @NonNull TextView addDate,
      @NonNull IncludeDividerBinding bottomDivider,
      @NonNull LinearLayoutCompat buttonsContainer, @NonNull ImageButton clearDateButton,
      @NonNull LinearLayout dateContainer, @NonNull TextView dateValueLabel,
      @NonNull TextView draftLabel, @NonNull MaterialSwitch draftMode, @NonNull TextView filmName,
      @NonNull ShapeableImageView filmPoster, @NonNull AppCompatToggleButton likeButton,
      @NonNull TextView likeButtonLabel, @NonNull AppCompatButton privacyButton,
      @NonNull FrameLayout privacyButtonContainer, @NonNull IncludeStarRatingBinding ratingView,
      @NonNull TextView ratingViewLabel, @NonNull ZalsanexRichEditor review,
      @NonNull View reviewTappableView, @NonNull AppCompatToggleButton rewatchButton,
      @NonNull FrameLayout rewatchButtonContainer,
      @NonNull AppCompatToggleButton spoilersButton,
      @NonNull FrameLayout spoilersButtonContainer, @NonNull LinearLayout tagsContainer,
      @NonNull TextView tagsLabel, @NonNull RecyclerView tagsList,
      @NonNull MaterialToolbar topAppBar) {
    this.rootView = rootView;
    this.addDate = addDate;
    this.bottomDivider = bottomDivider;
    this.buttonsContainer = buttonsContainer;
    this.clearDateButton = clearDateButton;
    this.dateContainer = dateContainer;
    this.dateValueLabel = dateValueLabel;
    this.draftLabel = draftLabel;
    this.draftMode = draftMode;
    this.filmName = filmName;
    this.filmPoster = filmPoster;
    this.likeButton = likeButton;
    this.likeButtonLabel = likeButtonLabel;
    this.privacyButton = privacyButton;
    this.privacyButtonContainer = privacyButtonContainer;
    this.ratingView = ratingView;
    this.ratingViewLabel = ratingViewLabel;
    this.review = review;
    this.reviewTappableView = reviewTappableView;
    this.rewatchButton = rewatchButton;
    this.rewatchButtonContainer = rewatchButtonContainer;
    this.spoilersButton = spoilersButton;
    this.spoilersButtonContainer = spoilersButtonContainer;
    this.tagsContainer = tagsContainer;
    this.tagsLabel = tagsLabel;
    this.tagsList = tagsList;
    this.topAppBar = topAppBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and stays detached.
   */
  @NonNull
  public static FragmentEditReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentEditReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call; a given parent only shapes the root's layout
    // params, and the explicit addView below does the attaching, so the binding still wraps the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_edit_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditReviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The block is left either by the return at its end, once all twenty-six lookups succeed, or
    // by a break that skips straight to the throw with id set to the failing lookup.
    missingId: {
      id = R.id.add_date;
      TextView addDate = ViewBindings.findChildViewById(rootView, id);
      if (addDate == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }
      // The nested bind runs only after the include root passed its own null check, so a missing
      // include is reported as R.id.bottom_divider.
      IncludeDividerBinding binding_bottomDivider = IncludeDividerBinding.bind(bottomDivider);

      id = R.id.buttons_container;
      LinearLayoutCompat buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.clear_date_button;
      ImageButton clearDateButton = ViewBindings.findChildViewById(rootView, id);
      if (clearDateButton == null) {
        break missingId;
      }

      id = R.id.date_container;
      LinearLayout dateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.date_value_label;
      TextView dateValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateValueLabel == null) {
        break missingId;
      }

      id = R.id.draft_label;
      TextView draftLabel = ViewBindings.findChildViewById(rootView, id);
      if (draftLabel == null) {
        break missingId;
      }

      id = R.id.draft_mode;
      MaterialSwitch draftMode = ViewBindings.findChildViewById(rootView, id);
      if (draftMode == null) {
        break missingId;
      }

      id = R.id.film_name;
      TextView filmName = ViewBindings.findChildViewById(rootView, id);
      if (filmName == null) {
        break missingId;
      }

      id = R.id.film_poster;
      ShapeableImageView filmPoster = ViewBindings.findChildViewById(rootView, id);
      if (filmPoster == null) {
        break missingId;
      }

      id = R.id.like_button;
      AppCompatToggleButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.like_button_label;
      TextView likeButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (likeButtonLabel == null) {
        break missingId;
      }

      id = R.id.privacy_button;
      AppCompatButton privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.privacy_button_container;
      FrameLayout privacyButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (privacyButtonContainer == null) {
        break missingId;
      }

      id = R.id.rating_view;
      View ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }
      // The rating include follows the same order: a missing include is reported as
      // R.id.rating_view before any nested bind is attempted.
      IncludeStarRatingBinding binding_ratingView = IncludeStarRatingBinding.bind(ratingView);

      id = R.id.rating_view_label;
      TextView ratingViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (ratingViewLabel == null) {
        break missingId;
      }

      id = R.id.review;
      ZalsanexRichEditor review = ViewBindings.findChildViewById(rootView, id);
      if (review == null) {
        break missingId;
      }

      id = R.id.review_tappable_view;
      View reviewTappableView = ViewBindings.findChildViewById(rootView, id);
      if (reviewTappableView == null) {
        break missingId;
      }

      id = R.id.rewatch_button;
      AppCompatToggleButton rewatchButton = ViewBindings.findChildViewById(rootView, id);
      if (rewatchButton == null) {
        break missingId;
      }

      id = R.id.rewatch_button_container;
      FrameLayout rewatchButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (rewatchButtonContainer == null) {
        break missingId;
      }

      id = R.id.spoilers_button;
      AppCompatToggleButton spoilersButton = ViewBindings.findChildViewById(rootView, id);
      if (spoilersButton == null) {
        break missingId;
      }

      id = R.id.spoilers_button_container;
      FrameLayout spoilersButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (spoilersButtonContainer == null) {
        break missingId;
      }

      id = R.id.tags_container;
      LinearLayout tagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagsContainer == null) {
        break missingId;
      }

      id = R.id.tags_label;
      TextView tagsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tagsLabel == null) {
        break missingId;
      }

      id = R.id.tags_list;
      RecyclerView tagsList = ViewBindings.findChildViewById(rootView, id);
      if (tagsList == null) {
        break missingId;
      }

      id = R.id.top_app_bar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, and the two include slots take the nested
      // bindings rather than the raw views found for them; a root that is not a LinearLayout
      // throws ClassCastException at this cast.
      return new FragmentEditReviewBinding((LinearLayout) rootView, addDate, binding_bottomDivider,
          buttonsContainer, clearDateButton, dateContainer, dateValueLabel, draftLabel, draftMode,
          filmName, filmPoster, likeButton, likeButtonLabel, privacyButton, privacyButtonContainer,
          binding_ratingView, ratingViewLabel, review, reviewTappableView, rewatchButton,
          rewatchButtonContainer, spoilersButton, spoilersButtonContainer, tagsContainer, tagsLabel,
          tagsList, topAppBar);
    }
    // Example: with tags_label absent, every lookup before it passes, id equals R.id.tags_label at
    // the break, and the message ends with that resource's full name; tags_list and top_app_bar
    // are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
