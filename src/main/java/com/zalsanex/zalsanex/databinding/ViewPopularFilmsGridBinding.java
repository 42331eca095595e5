/*
 * Holds typed references to the inflated popular-films grid, whose root is a
 * ScrollLockedSwipeRefreshLayout. Both inflate overloads end in bind. bind finds the content
 * LinearLayout and then the spinner, and fails with a named error at the first missing one. If
 * both are found, it builds the binding and also exposes the root as swiperefresh.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

public final class ViewPopularFilmsGridBinding implements ViewBinding {
  @NonNull
  private final ScrollLockedSwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  /**
   * Refers to the root itself, not to a separate child. bind casts rootView, so a root of any
   * other type fails with ClassCastException.
   */
  @NonNull
  public final ScrollLockedSwipeRefreshLayout swiperefresh;

  private ViewPopularFilmsGridBinding(@NonNull ScrollLockedSwipeRefreshLayout rootView,
      @NonNull LinearLayout content, @NonNull ZalsanexSpinner loadingSpinner,
      @NonNull ScrollLockedSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.content = content;
    this.loadingSpinner = loadingSpinner;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public ScrollLockedSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPopularFilmsGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPopularFilmsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and
    // parent still supplies layout params. If attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.view_popular_films_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPopularFilmsGridBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block and skips the return, so id still holds the id that
    // was not found. For example, if content is missing, the message names the content id.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ZalsanexSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      ScrollLockedSwipeRefreshLayout swiperefresh = (ScrollLockedSwipeRefreshLayout) rootView;

      return new ViewPopularFilmsGridBinding((ScrollLockedSwipeRefreshLayout) rootView, content,
          loadingSpinner, swiperefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
