/*
 * Holds the single ComposeView of the item_video_store_home_header layout, under a LinearLayout
 * root, so Compose content can be set on it from view-based code. inflate creates the layout and
 * defers to bind, which looks the ComposeView up by id and throws when it is absent.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemVideoStoreHomeHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView homeHeader;

  private ItemVideoStoreHomeHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView homeHeader) {
    this.rootView = rootView;
    this.homeHeader = homeHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoStoreHomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoStoreHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the root by hand after inflating it detached keeps the return value the layout root
    // rather than parent.
    View root = inflater.inflate(R.layout.item_video_store_home_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoStoreHomeHeaderBinding bind(@NonNull View rootView) {
    int id = R.id.home_header;
    ComposeView homeHeader = ViewBindings.findChildViewById(rootView, id);
    if (homeHeader == null) {
      // The message carries the full resource name, such as package:id/home_header, rather than
      // the raw integer.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemVideoStoreHomeHeaderBinding((LinearLayout) rootView, homeHeader);
  }
}
