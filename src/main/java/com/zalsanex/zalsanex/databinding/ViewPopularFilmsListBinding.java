/*
 * Binds the popular films list view, whose root is a ScrollLockedSwipeRefreshLayout holding a
 * nested scroll view, a content LinearLayout and a floating add button. Both inflate methods
 * inflate the layout and call bind, which looks up the three children by id in a fixed order and
 * throws a NullPointerException naming the first one missing. The swiperefresh field is the root
 * itself, so it and getRoot return the same object.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;

public final class ViewPopularFilmsListBinding implements ViewBinding {
  /**
   * Typed as the app's ScrollLockedSwipeRefreshLayout, so getRoot gives callers that type
   * directly.
   */
  @NonNull
  private final ScrollLockedSwipeRefreshLayout rootView;

  @NonNull
  public final FloatingActionButton addLogEntry;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Holds the same object as rootView; it is never looked up as a child.
   */
  @NonNull
  public final ScrollLockedSwipeRefreshLayout swiperefresh;

  private ViewPopularFilmsListBinding(@NonNull ScrollLockedSwipeRefreshLayout rootView,
      @NonNull FloatingActionButton addLogEntry, @NonNull LinearLayout content,
      @NonNull NestedScrollView scrollView,
      @NonNull ScrollLockedSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.addLogEntry = addLogEntry;
    this.content = content;
    this.scrollView = scrollView;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public ScrollLockedSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPopularFilmsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPopularFilmsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a true attachToParent adds the view below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_popular_films_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPopularFilmsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go addLogEntry, then content, then scrollView; if content and scrollView are both
      // missing, the message names only content.
      id = R.id.addLogEntry;
      FloatingActionButton addLogEntry = ViewBindings.findChildViewById(rootView, id);
      if (addLogEntry == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The refresh layout is the root view, so it is taken by a cast rather than a lookup; a root
      // of any other type throws ClassCastException here.
      ScrollLockedSwipeRefreshLayout swiperefresh = (ScrollLockedSwipeRefreshLayout) rootView;

      return new ViewPopularFilmsListBinding((ScrollLockedSwipeRefreshLayout) rootView, addLogEntry,
          content, scrollView, swiperefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
