/*
 * Wraps the item_release_date_row layout: a LinearLayout row with a date TextView and a
 * LinearLayout named countryContainer. inflate builds the tree and hands it to bind, which finds
 * both children by id. bind throws at the first missing id, so a returned object holds both views.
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

public final class ItemReleaseDateRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found below the root under country_container; it is not the row root.
   */
  @NonNull
  public final LinearLayout countryContainer;

  @NonNull
  public final TextView dateView;

  private ItemReleaseDateRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout countryContainer, @NonNull TextView dateView) {
    this.rootView = rootView;
    this.countryContainer = countryContainer;
    this.dateView = dateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReleaseDateRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReleaseDateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives layout params from parent while returning the row
    // root. attachToParent true then calls addView, so parent must not be null.
    View root = inflater.inflate(R.layout.item_release_date_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReleaseDateRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before date_view, so if both are missing only country_container is named.
      id = R.id.country_container;
      LinearLayout countryContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryContainer == null) {
        break missingId;
      }

      id = R.id.date_view;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemReleaseDateRowBinding((LinearLayout) rootView, countryContainer, dateView);
    }
    // Reached only by a break. The message ends with the missing view's full name, such as
    // package:id/date_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
