/*
 * Binds the video-store summary layout: a LinearLayout root whose seven TextViews and one
 * FrameLayout are exposed as public final fields. inflate builds the tree detached from parent and
 * attaches it only on request. bind resolves all eight children in a fixed order. It either
 * returns them together or throws an exception naming the first one missing.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ViewVideoStoreSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView advisoryText;

  @NonNull
  public final TextView expiry;

  @NonNull
  public final TextView filmDescription;

  @NonNull
  public final TextView genreResolutionText;

  @NonNull
  public final TextView itemsDuration;

  @NonNull
  public final TextView ratingClassification;

  @NonNull
  public final TextView title;

  /**
   * This field is a FrameLayout rather than a TextView. It is found by id like the others, but
   * this class does nothing to its contents.
   */
  @NonNull
  public final FrameLayout watchButtonCompose;

  private ViewVideoStoreSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView advisoryText, @NonNull TextView expiry, @NonNull TextView filmDescription,
      @NonNull TextView genreResolutionText, @NonNull TextView itemsDuration,
      @NonNull TextView ratingClassification, @NonNull TextView title,
      @NonNull FrameLayout watchButtonCompose) {
    this.rootView = rootView;
    this.advisoryText = advisoryText;
    this.expiry = expiry;
    this.filmDescription = filmDescription;
    this.genreResolutionText = genreResolutionText;
    this.itemsDuration = itemsDuration;
    this.ratingClassification = ratingClassification;
    this.title = title;
    this.watchButtonCompose = watchButtonCompose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoStoreSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVideoStoreSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params while the call still
    // returns the summary's own root. If attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.view_video_store_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoStoreSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The eight lookups run in field order, from advisory_text through watch_button_compose, and
    // stop at the first null. For example, a layout lacking both expiry and title reports only
    // expiry, because the break happens before id is set to title.
    missingId: {
      id = R.id.advisory_text;
      TextView advisoryText = ViewBindings.findChildViewById(rootView, id);
      if (advisoryText == null) {
        break missingId;
      }

      id = R.id.expiry;
      TextView expiry = ViewBindings.findChildViewById(rootView, id);
      if (expiry == null) {
        break missingId;
      }

      id = R.id.film_description;
      TextView filmDescription = ViewBindings.findChildViewById(rootView, id);
      if (filmDescription == null) {
        break missingId;
      }

      id = R.id.genre_resolution_text;
      TextView genreResolutionText = ViewBindings.findChildViewById(rootView, id);
      if (genreResolutionText == null) {
        break missingId;
      }

      id = R.id.items_duration;
      TextView itemsDuration = ViewBindings.findChildViewById(rootView, id);
      if (itemsDuration == null) {
        break missingId;
      }

      id = R.id.rating_classification;
      TextView ratingClassification = ViewBindings.findChildViewById(rootView, id);
      if (ratingClassification == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.watch_button_compose;
      FrameLayout watchButtonCompose = ViewBindings.findChildViewById(rootView, id);
      if (watchButtonCompose == null) {
        break missingId;
      }

      // All eight children exist at this point. The cast then requires the root to be a
      // LinearLayout, or it throws ClassCastException.
      return new ViewVideoStoreSummaryBinding((LinearLayout) rootView, advisoryText, expiry,
          filmDescription, genreResolutionText, itemsDuration, ratingClassification, title,
          watchButtonCompose);
    }
    // getResourceName turns the stored integer id into its full package:type/entry name, so the
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
