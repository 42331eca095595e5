/*
 * Binds the fragment_list_actions layout: nine buttons, a bottom-sheet drag handle, title and
 * subtitle text views and a LinearLayout named userButtonsView, all under a LinearLayout root.
 * inflate builds the tree and hands its root to bind, which looks up the thirteen child views one
 * by one in a fixed order. Each lookup first stores its ID in id, so when one comes back null the
 * labeled block is left and that ID is turned into the exception message. Only when all thirteen
 * are found does the private constructor run, so no field of a returned binding is null.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.zalsanex.zalsanex.R;

public final class FragmentListActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCarousel;

  @NonNull
  public final Button buttonChangeBackdrop;

  @NonNull
  public final Button buttonClone;

  @NonNull
  public final Button buttonClonedFrom;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonEdit;

  @NonNull
  public final Button buttonReport;

  @NonNull
  public final Button buttonShare;

  @NonNull
  public final Button buttonStats;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout userButtonsView;

  private FragmentListActionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCarousel, @NonNull Button buttonChangeBackdrop,
      @NonNull Button buttonClone, @NonNull Button buttonClonedFrom, @NonNull Button buttonDelete,
      @NonNull Button buttonEdit, @NonNull Button buttonReport, @NonNull Button buttonShare,
      @NonNull Button buttonStats, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull TextView subtitleView, @NonNull TextView titleView,
      @NonNull LinearLayout userButtonsView) {
    this.rootView = rootView;
    this.buttonCarousel = buttonCarousel;
    this.buttonChangeBackdrop = buttonChangeBackdrop;
    this.buttonClone = buttonClone;
    this.buttonClonedFrom = buttonClonedFrom;
    this.buttonDelete = buttonDelete;
    this.buttonEdit = buttonEdit;
    this.buttonReport = buttonReport;
    this.buttonShare = buttonShare;
    this.buttonStats = buttonStats;
    this.dragHandle = dragHandle;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
    this.userButtonsView = userButtonsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and attachToParent false: the root is created detached
    // and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching, then adds the root explicitly, so bind always
    // receives the layout root rather than the parent the inflater would return when attaching;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_list_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListActionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Buttons are checked in the order they are declared; for example, with button_clone absent,
      // button_carousel and button_change_backdrop pass, id is left as R.id.button_clone, and the
      // message names it even if later buttons are also missing.
      id = R.id.button_carousel;
      // findChildViewById is generic, so its result is cast to Button on assignment; a view of
      // another type under this ID throws ClassCastException instead of being reported as missing.
      Button buttonCarousel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCarousel == null) {
        break missingId;
      }

      id = R.id.button_change_backdrop;
      Button buttonChangeBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeBackdrop == null) {
        break missingId;
      }

      id = R.id.button_clone;
      Button buttonClone = ViewBindings.findChildViewById(rootView, id);
      if (buttonClone == null) {
        break missingId;
      }

      id = R.id.button_cloned_from;
      Button buttonClonedFrom = ViewBindings.findChildViewById(rootView, id);
      if (buttonClonedFrom == null) {
        break missingId;
      }

      id = R.id.button_delete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_edit;
      Button buttonEdit = ViewBindings.findChildViewById(rootView, id);
      if (buttonEdit == null) {
        break missingId;
      }

      id = R.id.button_report;
      Button buttonReport = ViewBindings.findChildViewById(rootView, id);
      if (buttonReport == null) {
        break missingId;
      }

      id = R.id.button_share;
      Button buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.button_stats;
      Button buttonStats = ViewBindings.findChildViewById(rootView, id);
      if (buttonStats == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      // These last three IDs are camelCase in the layout, unlike the snake_case button IDs, and
      // are referenced exactly as declared there.
      id = R.id.subtitleView;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.userButtonsView;
      LinearLayout userButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (userButtonsView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order; the
      // root cast requires a LinearLayout.
      return new FragmentListActionsBinding((LinearLayout) rootView, buttonCarousel,
          buttonChangeBackdrop, buttonClone, buttonClonedFrom, buttonDelete, buttonEdit,
          buttonReport, buttonShare, buttonStats, dragHandle, subtitleView, titleView,
          userButtonsView);
    }
    // id holds the last ID assigned before the break, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
