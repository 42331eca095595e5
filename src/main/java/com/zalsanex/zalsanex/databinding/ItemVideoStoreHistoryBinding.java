/*
 * Wraps the views of the item_video_store_history layout behind final typed fields: a LinearLayout
 * root holding a poster, a separator and a summary view. Both inflate overloads lead into bind,
 * which resolves each child by id in a fixed order. It either builds the holder or throws on the
 * first id it cannot find, and getRoot returns the root so callers can place it in a list or
 * container.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.VideoStoreSummaryView;

public final class ItemVideoStoreHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PosterView poster;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final VideoStoreSummaryView summaryView;

  private ItemVideoStoreHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull PosterView poster, @NonNull FrameLayout separator,
      @NonNull VideoStoreSummaryView summaryView) {
    this.rootView = rootView;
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
  public static ItemVideoStoreHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's XML layout params are dropped, so the caller must set
    // params when it adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoStoreHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root, which bind needs, while
    // parent still shapes its layout params. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.item_video_store_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoStoreHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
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

      return new ItemVideoStoreHistoryBinding((LinearLayout) rootView, poster, separator,
          summaryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
