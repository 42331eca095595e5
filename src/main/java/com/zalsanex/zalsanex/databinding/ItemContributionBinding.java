/*
 * Wraps the item_contribution layout, exposing its PosterView and its container through typed
 * fields. The container is not looked up: bind uses the root view itself for it, so only the
 * poster can be reported missing. inflate builds the tree and passes it to bind, as in the other
 * row bindings.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

public final class ItemContributionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PosterView contributionItemPoster;

  /**
   * The same object as rootView, exposed under its own name and typed as ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout treasureHuntContainer;

  private ItemContributionBinding(@NonNull ConstraintLayout rootView,
      @NonNull PosterView contributionItemPoster,
      @NonNull ConstraintLayout treasureHuntContainer) {
    this.rootView = rootView;
    this.contributionItemPoster = contributionItemPoster;
    this.treasureHuntContainer = treasureHuntContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContributionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContributionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done by the flag below, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_contribution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContributionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.contribution_item_poster;
      PosterView contributionItemPoster = ViewBindings.findChildViewById(rootView, id);
      if (contributionItemPoster == null) {
        break missingId;
      }

      // No lookup here, since the root itself plays this role; the find-by-id search runs below
      // the root and would not return the root.
      ConstraintLayout treasureHuntContainer = (ConstraintLayout) rootView;

      // Both casts of the same root throw ClassCastException if it is not a ConstraintLayout.
      return new ItemContributionBinding((ConstraintLayout) rootView, contributionItemPoster,
          treasureHuntContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
