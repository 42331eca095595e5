/*
 * Exposes the chevron, poster, separator and summary view of the item_video_store_rental layout
 * through final fields on a holder rooted at a LinearLayout. Creation goes through inflate, which
 * builds the tree and hands its root to bind. bind looks the four children up by id in order and
 * returns the holder only if all exist, otherwise throwing with the resource name of the first
 * missing one.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.VideoStoreSummaryView;

public final class ItemVideoStoreRentalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain ImageView; nothing in this holder sets its image or visibility.
   */
  @NonNull
  public final ImageView chevron;

  @NonNull
  public final PosterView poster;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final VideoStoreSummaryView summaryView;

  private ItemVideoStoreRentalBinding(@NonNull LinearLayout rootView, @NonNull ImageView chevron,
      @NonNull PosterView poster, @NonNull FrameLayout separator,
      @NonNull VideoStoreSummaryView summaryView) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.poster = poster;
    this.separator = separator;
    this.summaryView = summaryView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoStoreRentalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoStoreRentalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the return value is its own root. Adding it to parent
    // afterwards requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_video_store_rental, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoStoreRentalBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Example: if chevron exists but poster does not, id is left as R.id.poster at the break,
      // and that is the id reported.
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.poster;
      PosterView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.separator;
      FrameLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.summary_view;
      VideoStoreSummaryView summaryView = ViewBindings.findChildViewById(rootView, id);
      if (summaryView == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new ItemVideoStoreRentalBinding((LinearLayout) rootView, chevron, poster, separator,
          summaryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
