/*
 * Inflation and binding for the loading indicator row follow the same path as the other bindings:
 * inflate, optionally attach, then bind. bind builds an instance only after the spinner is found
 * under the root.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

/**
 * Binds R.layout.item_loading_indicator, whose single required child is a ZalsanexSpinner with
 * id spinner.
 */
public final class ItemLoadingIndicatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ZalsanexSpinner spinner;

  private ItemLoadingIndicatorBinding(@NonNull RelativeLayout rootView,
      @NonNull ZalsanexSpinner spinner) {
    this.rootView = rootView;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the view handed to bind is always the layout root.
    // Attachment, if requested, is the separate addView below.
    View root = inflater.inflate(R.layout.item_loading_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoadingIndicatorBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.spinner;
      // A view under this id must be a ZalsanexSpinner. Any other type throws ClassCastException
      // on this assignment rather than the missing-view exception.
      ZalsanexSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // Besides finding the spinner, this requires the root to be a RelativeLayout, or the cast
      // throws.
      return new ItemLoadingIndicatorBinding((RelativeLayout) rootView, spinner);
    }
    // Only the spinner lookup can break out, so this always reports R.id.spinner's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
