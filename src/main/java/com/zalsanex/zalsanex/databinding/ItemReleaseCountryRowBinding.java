/*
 * Wraps the item_release_country_row layout: a LinearLayout row holding a country name, a flag
 * image and an info container. inflate builds the tree and passes it to bind, which finds the
 * three children by id. bind throws at the first one that is missing, so a returned object always
 * has all three.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemReleaseCountryRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final ImageView flagIcon;

  /**
   * A LinearLayout found below the root under info_container, separate from the row root itself.
   */
  @NonNull
  public final LinearLayout infoContainer;

  private ItemReleaseCountryRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countryName, @NonNull ImageView flagIcon,
      @NonNull LinearLayout infoContainer) {
    this.rootView = rootView;
    this.countryName = countryName;
    this.flagIcon = flagIcon;
    this.infoContainer = infoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReleaseCountryRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReleaseCountryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row root itself while parent still provides its
    // layout params. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_release_country_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReleaseCountryRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order country_name, flag_icon, info_container, and id is updated before
    // each one.
    missingId: {
      id = R.id.country_name;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.flag_icon;
      ImageView flagIcon = ViewBindings.findChildViewById(rootView, id);
      if (flagIcon == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemReleaseCountryRowBinding((LinearLayout) rootView, countryName, flagIcon,
          infoContainer);
    }
    // Reached only through a break. If flag_icon is the first missing id, the message ends with
    // its name in package:id/flag_icon form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
