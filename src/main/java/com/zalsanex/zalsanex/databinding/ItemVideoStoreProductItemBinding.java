/*
 * Gives typed access to the separator, summary view and Compose-hosted thumbnail of the
 * item_video_store_product_item layout, whose root is a LinearLayout. The inflate overloads create
 * the view tree and pass its root to bind. bind checks each required child in turn and either
 * returns a filled holder or throws naming the absent id.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.VideoStoreSummaryView;

public final class ItemVideoStoreProductItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final VideoStoreSummaryView summaryView;

  /**
   * Typed as a ComposeView, so this layout's thumbnail slot is a Compose host; bind fails if no
   * view carries this id.
   */
  @NonNull
  public final ComposeView thumbnail;

  private ItemVideoStoreProductItemBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout separator, @NonNull VideoStoreSummaryView summaryView,
      @NonNull ComposeView thumbnail) {
    this.rootView = rootView;
    this.separator = separator;
    this.summaryView = summaryView;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoStoreProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoStoreProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent null the root's XML layout params are discarded; with a parent given but not
    // attached, they are still applied to the root.
    View root = inflater.inflate(R.layout.item_video_store_product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoStoreProductItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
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

      id = R.id.thumbnail;
      // thumbnail is checked last, so a layout lacking it still fails, but only after separator
      // and summary_view were found.
      ComposeView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new ItemVideoStoreProductItemBinding((LinearLayout) rootView, separator, summaryView,
          thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
