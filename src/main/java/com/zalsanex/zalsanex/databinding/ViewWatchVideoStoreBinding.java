/*
 * Binds the watch-button layout, a LinearLayout root holding one TextView label. Other bindings
 * reach it by passing an already found view to bind, and it can also be inflated on its own.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

/**
 * A view binding class for the layout file R.layout.view_watch_video_store.
 */
public final class ViewWatchVideoStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind stores the root itself here, so buttonRoot and getRoot() return
   * one view.
   */
  @NonNull
  public final LinearLayout buttonRoot;

  @NonNull
  public final TextView watchButtonLabel;

  private ViewWatchVideoStoreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonRoot, @NonNull TextView watchButtonLabel) {
    this.rootView = rootView;
    this.buttonRoot = buttonRoot;
    this.watchButtonLabel = watchButtonLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWatchVideoStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWatchVideoStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_watch_video_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWatchVideoStoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before the label lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing-ID check.
      LinearLayout buttonRoot = (LinearLayout) rootView;
      id = R.id.watch_button_label;
      // The label is the only required child. If it is absent, id stays R.id.watch_button_label
      // and the exception names it.
      TextView watchButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (watchButtonLabel == null) {
        break missingId;
      }

      return new ViewWatchVideoStoreBinding((LinearLayout) rootView, buttonRoot, watchButtonLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
