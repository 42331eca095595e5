/*
 * Holds typed references to the system-status layout. Its root is a ConstraintLayout with a drag
 * handle, two images and a text label. inflate loads R.layout.fragment_system_status and delegates
 * to bind, which finds the four children by id in order and builds the binding only when all are
 * present. Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.zalsanex.zalsanex.R;

public final class FragmentSystemStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomSheetDragHandleView bottomSheetDragHandle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView statusInfoLabel;

  /**
   * Reachable only from bind, which supplies each view after checking it is non-null.
   */
  private FragmentSystemStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetDragHandleView bottomSheetDragHandle, @NonNull ImageView image,
      @NonNull ImageView logo, @NonNull TextView statusInfoLabel) {
    this.rootView = rootView;
    this.bottomSheetDragHandle = bottomSheetDragHandle;
    this.image = image;
    this.logo = logo;
    this.statusInfoLabel = statusInfoLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent lends its layout parameters during inflation, while addView is called separately
   * and only when asked. A null parent is allowed only when attachToParent is false.
   */
  @NonNull
  public static FragmentSystemStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_system_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemStatusBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Checks run in declaration order: drag handle, image, logo, label. The first failure stops
    // the search, so later views are never looked up.
    missingId: {
      id = R.id.bottom_sheet_drag_handle;
      BottomSheetDragHandleView bottomSheetDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDragHandle == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.status_info_label;
      TextView statusInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusInfoLabel == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a root of another type throws
      // ClassCastException here.
      return new FragmentSystemStatusBinding((ConstraintLayout) rootView, bottomSheetDragHandle,
          image, logo, statusInfoLabel);
    }
    // The message carries the resource name of the id left in id when the block was broken out of.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
