/*
 * Inflates or wraps the activity_video_player layout and exposes its PlayerView, a
 * ConstraintLayout overlay, three buttons and the root FrameLayout as final non-null fields. Both
 * inflate overloads end in bind, which looks up each required child by resource ID in a fixed
 * order. bind either returns a fully populated binding or throws NullPointerException naming the
 * first ID it could not find.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ActivityVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MediaRouteButton castButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton pipButton;

  @NonNull
  public final PlayerView playerView;

  /**
   * Same object as rootView, because bind casts the root view itself into this field rather than
   * looking up a child.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ConstraintLayout topOverlay;

  /**
   * Private, so instances come only from bind, which has already checked that every child argument
   * is non-null.
   */
  private ActivityVideoPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull MediaRouteButton castButton, @NonNull ImageButton closeButton,
      @NonNull ImageButton pipButton, @NonNull PlayerView playerView, @NonNull FrameLayout root,
      @NonNull ConstraintLayout topOverlay) {
    this.rootView = rootView;
    this.castButton = castButton;
    this.closeButton = closeButton;
    this.pipButton = pipButton;
    this.playerView = playerView;
    this.root = root;
    this.topOverlay = topOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; the parent only lets the inflater build layout params, and
    // attaching happens below. When attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still holding that lookup's ID. The
    // error after the block therefore names the first missing view in the order checked: a layout
    // lacking both pip_button and top_overlay reports pip_button.
    missingId: {
      id = R.id.cast_button;
      MediaRouteButton castButton = ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.pip_button;
      ImageButton pipButton = ViewBindings.findChildViewById(rootView, id);
      if (pipButton == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // No lookup here; a root that is not a FrameLayout throws ClassCastException instead of the
      // missing-ID error.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.top_overlay;
      ConstraintLayout topOverlay = ViewBindings.findChildViewById(rootView, id);
      if (topOverlay == null) {
        break missingId;
      }

      return new ActivityVideoPlayerBinding((FrameLayout) rootView, castButton, closeButton,
          pipButton, playerView, root, topOverlay);
    }
    // getResourceName yields the package:type/entry form, e.g.
    // com.zalsanex.zalsanex:id/close_button, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
