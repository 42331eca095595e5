/*
 * Binds the activity_edit_review layout to typed fields. inflate loads it and passes its root to
 * bind, which looks up each view by id in a fixed order and builds the binding in one constructor
 * call. Five divider includes, the star rating include and the toolbar include are each wrapped in
 * their own binding objects. The two date value labels are optional and may be null. Every other
 * lookup must succeed, and the first id not found ends binding with a NullPointerException naming
 * it. The root must be a CoordinatorLayout.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.BorderedImageView;
import com.zalsanex.zalsanex.ui.views.ZalsanexRichEditor;

public final class ActivityEditReviewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as a plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View clearDateButton;

  @NonNull
  public final Button dateButton;

  @NonNull
  public final TextView dateLabel;

  /**
   * May be null when the inflated layout variant lacks this label, so callers must check it before
   * use.
   */
  @Nullable
  public final TextView dateValueLabelLong;

  /**
   * Same rule as the long label: null is a valid bound value here.
   */
  @Nullable
  public final TextView dateValueLabelShort;

  /**
   * Each divider is an include, bound through its own binding built from the include's root view.
   */
  @NonNull
  public final IncludeDividerBinding divider1;

  @NonNull
  public final IncludeDividerBinding divider2;

  @NonNull
  public final IncludeDividerBinding divider3;

  @NonNull
  public final IncludeDividerBinding divider4;

  @NonNull
  public final IncludeDividerBinding divider5;

  /**
   * Found by id lookup like the other views, not taken from the root cast, unlike the root fields
   * of the list-item bindings.
   */
  @NonNull
  public final View editReviewActivityRoot;

  @NonNull
  public final TextView filmNameLabel;

  @NonNull
  public final ToggleButton likeButton;

  @NonNull
  public final TextView likeLabel;

  @NonNull
  public final BorderedImageView posterImageView;

  @NonNull
  public final TextView rateLabel;

  /**
   * Star rating include; its inner views are reached through this nested binding.
   */
  @NonNull
  public final IncludeStarRatingBinding rateWrapper;

  @NonNull
  public final Button reviewButton;

  @NonNull
  public final ZalsanexRichEditor reviewEditor;

  @NonNull
  public final TextView reviewLabel;

  @NonNull
  public final ToggleButton rewatchButton;

  @NonNull
  public final FrameLayout rootFrameLayout;

  @NonNull
  public final ToggleButton spoilersButton;

  @NonNull
  public final LinearLayout tagButton;

  @NonNull
  public final TextView tagLabel;

  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  /**
   * Private, so every instance comes from bind, where all non-null fields have already been
   * checked.
   */
  private ActivityEditReviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View clearDateButton, @NonNull Button dateButton, @NonNull TextView dateLabel,
      @Nullable TextView dateValueLabelLong, @Nullable TextView dateValueLabelShort,
      @NonNull IncludeDividerBinding divider1, @NonNull IncludeDividerBinding divider2,
      @NonNull IncludeDividerBinding divider3, @NonNull IncludeDividerBinding divider4,
      @NonNull IncludeDividerBinding divider5, @NonNull View editReviewActivityRoot,
      @NonNull TextView filmNameLabel, @NonNull ToggleButton likeButton, @NonNull TextView likeLabel,
      @NonNull BorderedImageView posterImageView, @NonNull TextView rateLabel,
      @NonNull IncludeStarRatingBinding rateWrapper, @NonNull Button reviewButton,
      @NonNull ZalsanexRichEditor reviewEditor, @NonNull TextView reviewLabel,
      @NonNull ToggleButton rewatchButton, @NonNull FrameLayout rootFrameLayout,
      @NonNull ToggleButton spoilersButton, @NonNull LinearLayout tagButton,
      @NonNull TextView tagLabel, @NonNull IncludeToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.clearDateButton = clearDateButton;
    this.dateButton = dateButton;
    this.dateLabel = dateLabel;
    this.dateValueLabelLong = dateValueLabelLong;
    this.dateValueLabelShort = dateValueLabelShort;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.editReviewActivityRoot = editReviewActivityRoot;
    this.filmNameLabel = filmNameLabel;
    this.likeButton = likeButton;
    this.likeLabel = likeLabel;
    this.posterImageView = posterImageView;
    this.rateLabel = rateLabel;
    this.rateWrapper = rateWrapper;
    this.reviewButton = reviewButton;
    this.reviewEditor = reviewEditor;
    this.reviewLabel = reviewLabel;
    this.rewatchButton = rewatchButton;
    this.rootFrameLayout = rootFrameLayout;
    this.spoilersButton = spoilersButton;
    this.tagButton = tagButton;
    this.tagLabel = tagLabel;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: there is no parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind expects. A true value
    // would return parent instead.
    View root = inflater.inflate(R.layout.activity_edit_review, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditReviewBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and reports its id.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing, the message names the
      // earliest one in the order, starting with clearDateButton.
      id = R.id.clearDateButton;
      View clearDateButton = ViewBindings.findChildViewById(rootView, id);
      // A break leaves the labelled block with id still set, skipping construction and jumping to
      // the error path.
      if (clearDateButton == null) {
        break missingId;
      }

      id = R.id.dateButton;
      // If a view with this id exists but is not a Button, the typed assignment throws
      // ClassCastException instead of breaking out.
      Button dateButton = ViewBindings.findChildViewById(rootView, id);
      if (dateButton == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      // Optional views, present only in some layout variants.
      TextView dateValueLabelLong = ViewBindings.findChildViewById(rootView, R.id.dateValueLabelLong);

      // Neither label sets id or breaks out, so their absence never fails binding.
      TextView dateValueLabelShort = ViewBindings.findChildViewById(rootView, R.id.dateValueLabelShort);

      // Dividers one to five are all required, and each must be present before its include is
      // wrapped.
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider1 = IncludeDividerBinding.bind(divider1);

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider2 = IncludeDividerBinding.bind(divider2);

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider3 = IncludeDividerBinding.bind(divider3);

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider4 = IncludeDividerBinding.bind(divider4);

      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider5 = IncludeDividerBinding.bind(divider5);

      id = R.id.edit_review_activity_root;
      View editReviewActivityRoot = ViewBindings.findChildViewById(rootView, id);
      if (editReviewActivityRoot == null) {
        break missingId;
      }

      id = R.id.filmNameLabel;
      TextView filmNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (filmNameLabel == null) {
        break missingId;
      }

      id = R.id.likeButton;
      ToggleButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.likeLabel;
      TextView likeLabel = ViewBindings.findChildViewById(rootView, id);
      if (likeLabel == null) {
        break missingId;
      }

      id = R.id.posterImageView;
      BorderedImageView posterImageView = ViewBindings.findChildViewById(rootView, id);
      if (posterImageView == null) {
        break missingId;
      }

      id = R.id.rateLabel;
      TextView rateLabel = ViewBindings.findChildViewById(rootView, id);
      if (rateLabel == null) {
        break missingId;
      }

      id = R.id.rateWrapper;
      View rateWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rateWrapper == null) {
        break missingId;
      }
      IncludeStarRatingBinding binding_rateWrapper = IncludeStarRatingBinding.bind(rateWrapper);

      id = R.id.reviewButton;
      Button reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      id = R.id.reviewEditor;
      // Custom editor type; a view with this id of another class fails the cast at this
      // assignment.
      ZalsanexRichEditor reviewEditor = ViewBindings.findChildViewById(rootView, id);
      if (reviewEditor == null) {
        break missingId;
      }

      id = R.id.review_label;
      TextView reviewLabel = ViewBindings.findChildViewById(rootView, id);
      if (reviewLabel == null) {
        break missingId;
      }

      id = R.id.rewatchButton;
      ToggleButton rewatchButton = ViewBindings.findChildViewById(rootView, id);
      if (rewatchButton == null) {
        break missingId;
      }

      // A required FrameLayout found by id, separate from the CoordinatorLayout root.
      id = R.id.root_frame_layout;
      FrameLayout rootFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootFrameLayout == null) {
        break missingId;
      }

      id = R.id.spoilersButton;
      ToggleButton spoilersButton = ViewBindings.findChildViewById(rootView, id);
      if (spoilersButton == null) {
        break missingId;
      }

      id = R.id.tagButton;
      // Typed LinearLayout, since this tag control is a container; any other view type here fails
      // the cast.
      LinearLayout tagButton = ViewBindings.findChildViewById(rootView, id);
      if (tagButton == null) {
        break missingId;
      }

      id = R.id.tagLabel;
      TextView tagLabel = ViewBindings.findChildViewById(rootView, id);
      if (tagLabel == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The toolbar include is the last required lookup, so reaching the return means every
      // required view was found.
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      // The cast throws ClassCastException if the root is not a CoordinatorLayout. It runs only
      // after all lookups succeed.
      return new ActivityEditReviewBinding((CoordinatorLayout) rootView, clearDateButton, dateButton,
          dateLabel, dateValueLabelLong, dateValueLabelShort, binding_divider1, binding_divider2,
          binding_divider3, binding_divider4, binding_divider5, editReviewActivityRoot,
          filmNameLabel, likeButton, likeLabel, posterImageView, rateLabel, binding_rateWrapper,
          reviewButton, reviewEditor, reviewLabel, rewatchButton, rootFrameLayout, spoilersButton,
          tagButton, tagLabel, binding_toolbarInclude);
    }
    // id holds the failing lookup, e.g. R.id.reviewEditor when only the editor is absent.
    // getResourceName turns it into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
