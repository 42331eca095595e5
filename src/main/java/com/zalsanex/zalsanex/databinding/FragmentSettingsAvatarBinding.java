/*
 * Gives typed access to the avatar settings layout: a description label, an avatar view, and an
 * included divider exposed as its own nested binding. inflate creates the layout and calls bind.
 * bind finds each view by id and converts the divider view into an IncludeDividerBinding before it
 * checks the avatar.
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
import com.zalsanex.zalsanex.ui.views.AvatarView;

public final class FragmentSettingsAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avatarDescription;

  /**
   * Holds a nested binding for the included layout rather than a plain view, so callers reach the
   * divider's parts through this object.
   */
  @NonNull
  public final IncludeDividerBinding divider1;

  @NonNull
  public final AvatarView memberAvatar;

  private FragmentSettingsAvatarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView avatarDescription, @NonNull IncludeDividerBinding divider1,
      @NonNull AvatarView memberAvatar) {
    this.rootView = rootView;
    this.avatarDescription = avatarDescription;
    this.divider1 = divider1;
    this.memberAvatar = memberAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static FragmentSettingsAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsAvatarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.avatarDescription;
      TextView avatarDescription = ViewBindings.findChildViewById(rootView, id);
      if (avatarDescription == null) {
        break missingId;
      }

      id = R.id.divider1;
      // Found as a plain View because it is only a root to hand to the nested binding's bind.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      // Runs before memberAvatar is looked up, so any exception from this call propagates first
      // and the avatar is never checked.
      IncludeDividerBinding binding_divider1 = IncludeDividerBinding.bind(divider1);

      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentSettingsAvatarBinding((LinearLayout) rootView, avatarDescription,
          binding_divider1, memberAvatar);
    }
    // Resolves the id of the first missing view into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
