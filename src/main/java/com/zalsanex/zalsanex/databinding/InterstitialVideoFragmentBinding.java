/*
 * Binds the interstitial_video_fragment layout, a ConstraintLayout root with an ImageButton and a
 * media3 PlayerView found by id. inflate builds the tree and passes its root to bind. bind looks
 * up the close button before the player view and returns a binding only when both are present.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

/**
 * Holds the views of interstitial_video_fragment looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class InterstitialVideoFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * A media3 PlayerView; this binding only finds it and does not attach any player.
   */
  @NonNull
  public final PlayerView playerView;

  private InterstitialVideoFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton closeButton, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InterstitialVideoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InterstitialVideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so parent only supplies layout params and the returned View
    // is the ConstraintLayout that bind casts.
    View root = inflater.inflate(R.layout.interstitial_video_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterstitialVideoFragmentBinding bind(@NonNull View rootView) {
    int id;
    // When both views are missing, the break on close_button comes first, so only close_button is
    // named.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new InterstitialVideoFragmentBinding((ConstraintLayout) rootView, closeButton, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
