/*
 * Binds the item_video_store_widget layout, whose root is a MaterialCardView, exposing its
 * backdrop image, Compose dismiss button, gradient view, poster and summary view as final fields.
 * Both inflate overloads inflate the card and delegate to bind, which resolves the five ids in
 * order. bind throws a NullPointerException naming the first absent one, or else returns a holder
 * whose getRoot yields the card itself.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.VideoStoreSummaryView;

public final class ItemVideoStoreWidgetBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final ComposeView dismissButton;

  /**
   * Declared as plain View, so any view class under this id satisfies the lookup; only its
   * presence is checked.
   */
  @NonNull
  public final View gradientView;

  @NonNull
  public final PosterView poster;

  @NonNull
  public final VideoStoreSummaryView summaryView;

  private ItemVideoStoreWidgetBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView backdrop, @NonNull ComposeView dismissButton,
      @NonNull View gradientView, @NonNull PosterView poster,
      @NonNull VideoStoreSummaryView summaryView) {
    this.rootView = rootView;
    this.backdrop = backdrop;
    this.dismissButton = dismissButton;
    this.gradientView = gradientView;
    this.poster = poster;
    this.summaryView = summaryView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoStoreWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoStoreWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate hands back the card rather than parent; passing parent
    // still lets the card's XML layout params apply.
    View root = inflater.inflate(R.layout.item_video_store_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoStoreWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Worked case: a layout missing both gradient_view and summary_view stops at gradient_view,
      // the third lookup, and only that name appears in the message.
      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.dismiss_button;
      ComposeView dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.gradient_view;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.poster;
      PosterView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.summary_view;
      VideoStoreSummaryView summaryView = ViewBindings.findChildViewById(rootView, id);
      if (summaryView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a MaterialCardView; any other root class throws
      // ClassCastException.
      return new ItemVideoStoreWidgetBinding((MaterialCardView) rootView, backdrop, dismissButton,
          gradientView, poster, summaryView);
    }
    // id still holds the failed lookup here, and getResourceName renders it as a full name such as
    // package:id/poster.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
