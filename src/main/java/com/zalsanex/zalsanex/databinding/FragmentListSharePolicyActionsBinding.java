/*
 * Binds the fragment_list_share_policy_actions layout: four LinearLayout rows named as buttons,
 * each paired with an ImageView checkmark, plus a drag handle, a policy_buttons_view container and
 * a title text view, all under a LinearLayout root. inflate produces the tree and hands its root
 * to bind, which checks the eleven child IDs in declaration order. The first ID that finds nothing
 * is turned into a resource name and thrown, so a binding exists only when every row and checkmark
 * is present. Row and checkmark fields are separate; nothing here links a row to its checkmark or
 * sets which checkmark is visible.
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

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.zalsanex.zalsanex.R;

public final class FragmentListSharePolicyActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, not Button: the lookup result is cast on assignment in bind, so the
   * view with this ID must be a LinearLayout or a ClassCastException follows.
   */
  @NonNull
  public final LinearLayout buttonAnyone;

  @NonNull
  public final ImageView buttonAnyoneCheckmark;

  @NonNull
  public final LinearLayout buttonFriends;

  @NonNull
  public final ImageView buttonFriendsCheckmark;

  @NonNull
  public final LinearLayout buttonPublic;

  @NonNull
  public final ImageView buttonPublicCheckmark;

  @NonNull
  public final LinearLayout buttonYou;

  @NonNull
  public final ImageView buttonYouCheckmark;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final LinearLayout policyButtonsView;

  @NonNull
  public final TextView titleView;

  private FragmentListSharePolicyActionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonAnyone, @NonNull ImageView buttonAnyoneCheckmark,
      @NonNull LinearLayout buttonFriends, @NonNull ImageView buttonFriendsCheckmark,
      @NonNull LinearLayout buttonPublic, @NonNull ImageView buttonPublicCheckmark,
      @NonNull LinearLayout buttonYou, @NonNull ImageView buttonYouCheckmark,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull LinearLayout policyButtonsView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.buttonAnyone = buttonAnyone;
    this.buttonAnyoneCheckmark = buttonAnyoneCheckmark;
    this.buttonFriends = buttonFriends;
    this.buttonFriendsCheckmark = buttonFriendsCheckmark;
    this.buttonPublic = buttonPublic;
    this.buttonPublicCheckmark = buttonPublicCheckmark;
    this.buttonYou = buttonYou;
    this.buttonYouCheckmark = buttonYouCheckmark;
    this.dragHandle = dragHandle;
    this.policyButtonsView = policyButtonsView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListSharePolicyActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with a null parent and no attachment; the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListSharePolicyActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; the inflater never attaches here, so bind
    // gets this layout's own root either way.
    View root = inflater.inflate(R.layout.fragment_list_share_policy_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListSharePolicyActionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Each row is checked just before its checkmark, so a missing row is reported ahead of its
      // checkmark; for instance, with button_friends absent, both anyone views pass and the error
      // names button_friends.
      id = R.id.button_anyone;
      LinearLayout buttonAnyone = ViewBindings.findChildViewById(rootView, id);
      if (buttonAnyone == null) {
        break missingId;
      }

      id = R.id.button_anyone_checkmark;
      ImageView buttonAnyoneCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (buttonAnyoneCheckmark == null) {
        break missingId;
      }

      id = R.id.button_friends;
      LinearLayout buttonFriends = ViewBindings.findChildViewById(rootView, id);
      if (buttonFriends == null) {
        break missingId;
      }

      id = R.id.button_friends_checkmark;
      ImageView buttonFriendsCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (buttonFriendsCheckmark == null) {
        break missingId;
      }

      id = R.id.button_public;
      LinearLayout buttonPublic = ViewBindings.findChildViewById(rootView, id);
      if (buttonPublic == null) {
        break missingId;
      }

      id = R.id.button_public_checkmark;
      ImageView buttonPublicCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (buttonPublicCheckmark == null) {
        break missingId;
      }

      id = R.id.button_you;
      LinearLayout buttonYou = ViewBindings.findChildViewById(rootView, id);
      if (buttonYou == null) {
        break missingId;
      }

      id = R.id.button_you_checkmark;
      ImageView buttonYouCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (buttonYouCheckmark == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      // The rows and checkmarks were found directly from the root, not through this container, so
      // they resolve wherever they sit beneath it.
      id = R.id.policy_buttons_view;
      LinearLayout policyButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (policyButtonsView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Constructor arguments must keep this order, which mirrors the lookup order; the root cast
      // requires a LinearLayout.
      return new FragmentListSharePolicyActionsBinding((LinearLayout) rootView, buttonAnyone,
          buttonAnyoneCheckmark, buttonFriends, buttonFriendsCheckmark, buttonPublic,
          buttonPublicCheckmark, buttonYou, buttonYouCheckmark, dragHandle, policyButtonsView,
          titleView);
    }
    // Reached only through a break, so id names the first missing view and never a later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
