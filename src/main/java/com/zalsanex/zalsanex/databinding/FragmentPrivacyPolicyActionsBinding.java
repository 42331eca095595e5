/*
 * Binds the privacy policy actions layout, a LinearLayout holding a drag handle, a title, a
 * description, and a group of four choice rows. Each row is a LinearLayout with its own checkmark
 * ImageView, and the account default row also has an icon and a label. inflate creates the tree
 * and passes its root to bind, which must find all fourteen child views before it builds the
 * object. If any is absent, bind throws a NullPointerException naming the first one it missed, so
 * callers never get a partly filled binding.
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

public final class FragmentPrivacyPolicyActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonAccountDefault;

  @NonNull
  public final ImageView buttonAccountDefaultCheckmark;

  @NonNull
  public final ImageView buttonAccountDefaultIcon;

  @NonNull
  public final TextView buttonAccountDefaultLabel;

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
  public final TextView reviewVisibilityDescription;

  @NonNull
  public final TextView titleView;

  /**
   * Parameters are positional and several share a type, such as four LinearLayouts and five
   * ImageViews, so swapping two of one type would still compile but put views in the wrong fields.
   */
  private FragmentPrivacyPolicyActionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonAccountDefault,
      @NonNull ImageView buttonAccountDefaultCheckmark, @NonNull ImageView buttonAccountDefaultIcon,
      @NonNull TextView buttonAccountDefaultLabel, @NonNull LinearLayout buttonFriends,
      @NonNull ImageView buttonFriendsCheckmark, @NonNull LinearLayout buttonPublic,
      @NonNull ImageView buttonPublicCheckmark, @NonNull LinearLayout buttonYou,
      @NonNull ImageView buttonYouCheckmark, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull LinearLayout policyButtonsView, @NonNull TextView reviewVisibilityDescription,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.buttonAccountDefault = buttonAccountDefault;
    this.buttonAccountDefaultCheckmark = buttonAccountDefaultCheckmark;
    this.buttonAccountDefaultIcon = buttonAccountDefaultIcon;
    this.buttonAccountDefaultLabel = buttonAccountDefaultLabel;
    this.buttonFriends = buttonFriends;
    this.buttonFriendsCheckmark = buttonFriendsCheckmark;
    this.buttonPublic = buttonPublic;
    this.buttonPublicCheckmark = buttonPublicCheckmark;
    this.buttonYou = buttonYou;
    this.buttonYouCheckmark = buttonYouCheckmark;
    this.dragHandle = dragHandle;
    this.policyButtonsView = policyButtonsView;
    this.reviewVisibilityDescription = reviewVisibilityDescription;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyPolicyActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyPolicyActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below does it, which needs parent non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_privacy_policy_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyPolicyActionsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Fourteen lookups run in the order of the fields, and each null result breaks out at once, so
    // later IDs are never searched after a miss.
    missingId: {
      id = R.id.button_account_default;
      LinearLayout buttonAccountDefault = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccountDefault == null) {
        break missingId;
      }

      // If button_account_default is found but this checkmark is not, id is
      // button_account_default_checkmark at the break, and the error names it.
      id = R.id.button_account_default_checkmark;
      ImageView buttonAccountDefaultCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccountDefaultCheckmark == null) {
        break missingId;
      }

      id = R.id.button_account_default_icon;
      ImageView buttonAccountDefaultIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccountDefaultIcon == null) {
        break missingId;
      }

      id = R.id.button_account_default_label;
      TextView buttonAccountDefaultLabel = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccountDefaultLabel == null) {
        break missingId;
      }

      // The friends, public and you rows each get two lookups, the row first and then its
      // checkmark, so a missing row is reported before its checkmark.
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

      // The drag handle, the button group, the description and the title are looked up only after
      // all four rows and their parts are found.
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.policy_buttons_view;
      LinearLayout policyButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (policyButtonsView == null) {
        break missingId;
      }

      id = R.id.review_visibility_description;
      TextView reviewVisibilityDescription = ViewBindings.findChildViewById(rootView, id);
      if (reviewVisibilityDescription == null) {
        break missingId;
      }

      // Uses the camelCase ID titleView, while the IDs before it in this method are snake_case.
      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The argument list must follow the constructor's parameter order exactly; several arguments
      // share a type, so the compiler cannot catch a swap between them.
      return new FragmentPrivacyPolicyActionsBinding((LinearLayout) rootView, buttonAccountDefault,
          buttonAccountDefaultCheckmark, buttonAccountDefaultIcon, buttonAccountDefaultLabel,
          buttonFriends, buttonFriendsCheckmark, buttonPublic, buttonPublicCheckmark, buttonYou,
          buttonYouCheckmark, dragHandle, policyButtonsView, reviewVisibilityDescription,
          titleView);
    }
    // Reached only by a break, with id holding the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
