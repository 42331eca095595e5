/*
 * Gives typed references to the views of R.layout.fragment_member_actions. Either inflate overload
 * inflates that layout and passes its root to bind, which finds eleven required child views by id
 * and hands them, with the root, to the private constructor. bind can also be called directly on a
 * view tree that was inflated elsewhere. The resulting object only holds final references and does
 * no work of its own. Callers read its public fields or getRoot once it exists.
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

public final class FragmentMemberActionsBinding implements ViewBinding {
  /**
   * The layout's top element, returned by getRoot. bind casts the view it receives to
   * LinearLayout, so a root of another type fails there with a ClassCastException instead of the
   * missing-view exception.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each button field holds the view that bind found under the matching R.id. None is null once
   * construction succeeds, because bind throws before the constructor if any lookup returns null.
   */
  @NonNull
  public final Button buttonBlock;

  @NonNull
  public final Button buttonChangeBackdrop;

  @NonNull
  public final Button buttonCloseFriends;

  @NonNull
  public final Button buttonFollow;

  @NonNull
  public final Button buttonQrCode;

  @NonNull
  public final Button buttonReport;

  @NonNull
  public final Button buttonShare;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout userButtonsView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentMemberActionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonBlock, @NonNull Button buttonChangeBackdrop,
      @NonNull Button buttonCloseFriends, @NonNull Button buttonFollow,
      @NonNull Button buttonQrCode, @NonNull Button buttonReport, @NonNull Button buttonShare,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView subtitleView,
      @NonNull TextView titleView, @NonNull LinearLayout userButtonsView) {
    this.rootView = rootView;
    this.buttonBlock = buttonBlock;
    this.buttonChangeBackdrop = buttonChangeBackdrop;
    this.buttonCloseFriends = buttonCloseFriends;
    this.buttonFollow = buttonFollow;
    this.buttonQrCode = buttonQrCode;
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
  public static FragmentMemberActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into LayoutParams
    // until the view is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches the view itself below. parent is still
    // given so the inflater can build the root's LayoutParams from it. When attachToParent is
    // true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_member_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberActionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any lookup that returns null breaks out of this block. That skips the return, so control
    // reaches the throw below with id still holding the failed lookup's id. Lookups run in field
    // order, so the first missing view is the one reported.
    missingId: {
      id = R.id.button_block;
      Button buttonBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonBlock == null) {
        break missingId;
      }

      id = R.id.button_change_backdrop;
      Button buttonChangeBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeBackdrop == null) {
        break missingId;
      }

      id = R.id.button_close_friends;
      Button buttonCloseFriends = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloseFriends == null) {
        break missingId;
      }

      id = R.id.button_follow;
      Button buttonFollow = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollow == null) {
        break missingId;
      }

      id = R.id.button_qr_code;
      Button buttonQrCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonQrCode == null) {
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

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.user_buttons_view;
      LinearLayout userButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (userButtonsView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded.
      return new FragmentMemberActionsBinding((LinearLayout) rootView, buttonBlock,
          buttonChangeBackdrop, buttonCloseFriends, buttonFollow, buttonQrCode, buttonReport,
          buttonShare, dragHandle, subtitleView, titleView, userButtonsView);
    }
    // getResourceName turns the int id into a name of the form package:type/entry. For example, if
    // button_qr_code were absent, id still equals R.id.button_qr_code and the message ends with
    // package:id/button_qr_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
