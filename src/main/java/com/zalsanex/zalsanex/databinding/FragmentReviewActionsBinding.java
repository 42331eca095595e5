/*
 * Binds the review-actions sheet layout: a LinearLayout root with a bottom-sheet drag handle,
 * title and subtitle texts, a nested LinearLayout called userButtonsView, and seven action buttons
 * (block, backdrop, delete, edit, Instagram, report, share). inflate creates the tree, and bind
 * resolves all eleven child views in a fixed order, passing them to the private constructor only
 * when every one exists. Callers reach the views through the public final fields and the root
 * through getRoot; this class sets no listeners or visibility.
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

public final class FragmentReviewActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonBlockMember;

  @NonNull
  public final Button buttonChangeBackdrop;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonEdit;

  @NonNull
  public final Button buttonInstagram;

  @NonNull
  public final Button buttonReport;

  @NonNull
  public final Button buttonShare;

  /**
   * A Material BottomSheetDragHandleView; it is required like every other field, so a layout
   * without it makes bind throw.
   */
  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  /**
   * A LinearLayout found below the root by its own id; it is a separate object from rootView even
   * though both have the same type.
   */
  @NonNull
  public final LinearLayout userButtonsView;

  /**
   * Receives every view already resolved and non-null; only bind calls it, so a binding can't be
   * built with gaps.
   */
  private FragmentReviewActionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonBlockMember, @NonNull Button buttonChangeBackdrop,
      @NonNull Button buttonDelete, @NonNull Button buttonEdit, @NonNull Button buttonInstagram,
      @NonNull Button buttonReport, @NonNull Button buttonShare,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView subtitleView,
      @NonNull TextView titleView, @NonNull LinearLayout userButtonsView) {
    this.rootView = rootView;
    this.buttonBlockMember = buttonBlockMember;
    this.buttonChangeBackdrop = buttonChangeBackdrop;
    this.buttonDelete = buttonDelete;
    this.buttonEdit = buttonEdit;
    this.buttonInstagram = buttonInstagram;
    this.buttonReport = buttonReport;
    this.buttonShare = buttonShare;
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
  public static FragmentReviewActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReviewActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same inflate-then-attach sequence as the other bindings: if attachToParent is true, a null
    // parent would fail at addView.
    View root = inflater.inflate(R.layout.fragment_review_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewActionsBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups follow in alphabetical order of field name; the first absent view breaks out
    // of the block with id still holding its id.
    missingId: {
      id = R.id.button_block_member;
      // findChildViewById is generic, so the cast to Button happens at this assignment; a view of
      // another class with this id throws ClassCastException instead of the missing-view error.
      Button buttonBlockMember = ViewBindings.findChildViewById(rootView, id);
      if (buttonBlockMember == null) {
        break missingId;
      }

      id = R.id.button_change_backdrop;
      Button buttonChangeBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeBackdrop == null) {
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

      id = R.id.button_instagram;
      Button buttonInstagram = ViewBindings.findChildViewById(rootView, id);
      if (buttonInstagram == null) {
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

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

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

      // All eleven views are non-null at this point, which matches the @NonNull fields the
      // constructor fills.
      return new FragmentReviewActionsBinding((LinearLayout) rootView, buttonBlockMember,
          buttonChangeBackdrop, buttonDelete, buttonEdit, buttonInstagram, buttonReport,
          buttonShare, dragHandle, subtitleView, titleView, userButtonsView);
    }
    // Example: with a layout lacking button_report, the checks for block, backdrop, delete, edit
    // and Instagram succeed, id is then set to R.id.button_report, that lookup returns null, and
    // the message names button_report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
