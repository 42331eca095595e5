/*
 * Binds the item_banner_ad layout: a LinearLayout root holding a RemoveAdsButton, a view class
 * from the app's own ui.views package. inflate creates the layout, and bind resolves the button by
 * the remove_ads_button id. If no such child is found, bind throws a NullPointerException naming
 * that id.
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
import com.zalsanex.zalsanex.ui.views.RemoveAdsButton;

public final class ItemBannerAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RemoveAdsButton removeAdsButton;

  private ItemBannerAdBinding(@NonNull LinearLayout rootView,
      @NonNull RemoveAdsButton removeAdsButton) {
    this.rootView = rootView;
    this.removeAdsButton = removeAdsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_banner_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerAdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.remove_ads_button;
      // findChildViewById takes its return type from this assignment, so the view with this id
      // must be a RemoveAdsButton; a view of another type fails here with a ClassCastException
      // rather than the missing-view exception.
      RemoveAdsButton removeAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsButton == null) {
        break missingId;
      }

      // Reached only once the button is found; the root cast throws a ClassCastException if the
      // view passed to bind is not a LinearLayout.
      return new ItemBannerAdBinding((LinearLayout) rootView, removeAdsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
