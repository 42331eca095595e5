/*
 * Binds the rental layout to typed fields: a LinearLayout root with a list, empty-state views, a
 * loading container with message and spinner, a ComposeView footer, a swipe-refresh layout and the
 * included toolbar as a nested IncludeToolbarBinding. inflate builds the tree and passes its root
 * to bind, which looks up nine ids in a fixed order and constructs the binding only when every one
 * is found. The first missing id ends binding with a NullPointerException that names it.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.shared.ScrollLockedSwipeRefreshLayout;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;
import com.zalsanex.zalsanex.ui.views.VideoStoreEmptyShelfView;

public final class FragmentVideoStoreRentalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VideoStoreEmptyShelfView emptyShelfView;

  @NonNull
  public final EmptyView emptyView;

  /**
   * A Compose host view; this binding only holds the reference and sets no content on it.
   */
  @NonNull
  public final ComposeView footer;

  /**
   * Nested binding wrapping the included toolbar; its views are accessed through it.
   */
  @NonNull
  public final IncludeToolbarBinding includedToolbar;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ConstraintLayout loadingContainer;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  @NonNull
  public final ScrollLockedSwipeRefreshLayout swiperefresh;

  private FragmentVideoStoreRentalBinding(@NonNull LinearLayout rootView,
      @NonNull VideoStoreEmptyShelfView emptyShelfView, @NonNull EmptyView emptyView,
      @NonNull ComposeView footer, @NonNull IncludeToolbarBinding includedToolbar,
      @NonNull RecyclerView listView, @NonNull ConstraintLayout loadingContainer,
      @NonNull TextView loadingMessage, @NonNull ZalsanexSpinner loadingSpinner,
      @NonNull ScrollLockedSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.emptyShelfView = emptyShelfView;
    this.emptyView = emptyView;
    this.footer = footer;
    this.includedToolbar = includedToolbar;
    this.listView = listView;
    this.loadingContainer = loadingContainer;
    this.loadingMessage = loadingMessage;
    this.loadingSpinner = loadingSpinner;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoStoreRentalBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the returned root is unattached and gets no parent-generated layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoStoreRentalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root that bind needs, while parent, if given,
    // still shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_video_store_rental, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoStoreRentalBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // Lookup order decides the error: with empty_view and loading_message both absent, id still
      // holds empty_view when the block is left, so that id is reported.
      id = R.id.empty_shelf_view;
      VideoStoreEmptyShelfView emptyShelfView = ViewBindings.findChildViewById(rootView, id);
      if (emptyShelfView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.footer;
      ComposeView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.included_toolbar;
      // Only the include's presence is checked here; the nested bind below turns it into
      // IncludeToolbarBinding.
      View includedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includedToolbar == null) {
        break missingId;
      }
      // Created before list_view and later ids are checked; if one of those is missing, this
      // binding is dropped along with the exception.
      IncludeToolbarBinding binding_includedToolbar = IncludeToolbarBinding.bind(includedToolbar);

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loading_container;
      ConstraintLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_message;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ZalsanexSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      ScrollLockedSwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, else ClassCastException.
      return new FragmentVideoStoreRentalBinding((LinearLayout) rootView, emptyShelfView, emptyView,
          footer, binding_includedToolbar, listView, loadingContainer, loadingMessage,
          loadingSpinner, swiperefresh);
    }
    // The message uses the full package:type/entry name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
