/*
 * Binds the eight named views of the item_video_store_product layout, under a LinearLayout root,
 * to final fields so callers reach them without repeated lookups. Inflation funnels into bind,
 * which resolves the ids one by one and builds the holder only when every view is present. A
 * single missing id aborts the whole binding with a NullPointerException naming it, and getRoot
 * gives back the root view for insertion into a parent.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.VideoStoreRentalDescriptionView;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.VideoStoreSummaryView;

public final class ItemVideoStoreProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Barrier is a layout helper rather than drawn content, yet bind still requires it and fails
   * if the id is missing.
   */
  @NonNull
  public final Barrier headerBottomBarrier;

  /**
   * A ComposeView host; this holder only finds it and sets no Compose content on it.
   */
  @NonNull
  public final ComposeView infoButtons;

  @NonNull
  public final PosterView poster;

  @NonNull
  public final ImageView productBackdrop;

  @NonNull
  public final ConstraintLayout productDetailsContainer;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final VideoStoreRentalDescriptionView someDescription;

  @NonNull
  public final VideoStoreSummaryView summaryView;

  private ItemVideoStoreProductBinding(@NonNull LinearLayout rootView,
      @NonNull Barrier headerBottomBarrier, @NonNull ComposeView infoButtons,
      @NonNull PosterView poster, @NonNull ImageView productBackdrop,
      @NonNull ConstraintLayout productDetailsContainer, @NonNull FrameLayout separator,
      @NonNull VideoStoreRentalDescriptionView someDescription,
      @NonNull VideoStoreSummaryView summaryView) {
    this.rootView = rootView;
    this.headerBottomBarrier = headerBottomBarrier;
    this.infoButtons = infoButtons;
    this.poster = poster;
    this.productBackdrop = productBackdrop;
    this.productDetailsContainer = productDetailsContainer;
    this.separator = separator;
    this.someDescription = someDescription;
    this.summaryView = summaryView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoStoreProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoStoreProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps the returned view the layout root, which
    // the cast in bind depends on. With attachToParent true, a null parent throws from addView.
    View root = inflater.inflate(R.layout.item_video_store_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoStoreProductBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, so when several views are absent only the
      // first is reported: with both poster and separator missing, the exception names poster.
      id = R.id.header_bottom_barrier;
      Barrier headerBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBottomBarrier == null) {
        break missingId;
      }

      id = R.id.info_buttons;
      ComposeView infoButtons = ViewBindings.findChildViewById(rootView, id);
      if (infoButtons == null) {
        break missingId;
      }

      id = R.id.poster;
      PosterView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.product_backdrop;
      ImageView productBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (productBackdrop == null) {
        break missingId;
      }

      id = R.id.product_details_container;
      ConstraintLayout productDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (productDetailsContainer == null) {
        break missingId;
      }

      id = R.id.separator;
      FrameLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.some_description;
      VideoStoreRentalDescriptionView someDescription = ViewBindings.findChildViewById(rootView, id);
      if (someDescription == null) {
        break missingId;
      }

      id = R.id.summary_view;
      VideoStoreSummaryView summaryView = ViewBindings.findChildViewById(rootView, id);
      if (summaryView == null) {
        break missingId;
      }

      // All eight lookups succeeded, so every field is non-null. The cast throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new ItemVideoStoreProductBinding((LinearLayout) rootView, headerBottomBarrier,
          infoButtons, poster, productBackdrop, productDetailsContainer, separator, someDescription,
          summaryView);
    }
    // Reached only through a break, with id still holding the lookup that failed; getResourceName
    // expands it to a name like package:id/some_description.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
