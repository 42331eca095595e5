/*
 * Binds the item_list_poster layout: a LinearLayout root with a PosterView, a ConstraintLayout and
 * a ranking TextView. inflate builds the tree and bind finds the three ids in order. bind returns
 * a holder only when all three are found; otherwise it throws with the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

public final class ItemListPosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same imageView id and PosterView type as the list entry bindings, but here
   * item_content is a ConstraintLayout rather than a RelativeLayout.
   */
  @NonNull
  public final PosterView imageView;

  @NonNull
  public final ConstraintLayout itemContent;

  @NonNull
  public final TextView rankingView;

  private ItemListPosterBinding(@NonNull LinearLayout rootView, @NonNull PosterView imageView,
      @NonNull ConstraintLayout itemContent, @NonNull TextView rankingView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.itemContent = itemContent;
    this.rankingView = rankingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout parameters come from parent; attaching is done by hand and throws
    // NullPointerException when requested with a null parent.
    View root = inflater.inflate(R.layout.item_list_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListPosterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is then reported in the exception.
    int id;
    missingId: {
      id = R.id.imageView;
      PosterView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.item_content;
      ConstraintLayout itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.rankingView;
      TextView rankingView = ViewBindings.findChildViewById(rootView, id);
      if (rankingView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even though all three
      // children were found.
      return new ItemListPosterBinding((LinearLayout) rootView, imageView, itemContent,
          rankingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
