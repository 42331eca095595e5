/*
 * Binds the fragment_settings_header layout, a LinearLayout root holding four TextViews, to typed
 * fields. Either inflate overload creates the view tree and passes it to bind. bind looks up each
 * child by id in a fixed order and builds the binding only when all four are found; otherwise it
 * throws, naming the first missing id. The fields are final and set once by the private
 * constructor, so a binding keeps referring to the same views for its whole life.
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

public final class FragmentSettingsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView authSettingsButton;

  @NonNull
  public final TextView resendEmailValidationButton;

  @NonNull
  public final TextView signOutButton;

  @NonNull
  public final TextView titleView;

  private FragmentSettingsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView authSettingsButton, @NonNull TextView resendEmailValidationButton,
      @NonNull TextView signOutButton, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.authSettingsButton = authSettingsButton;
    this.resendEmailValidationButton = resendEmailValidationButton;
    this.signOutButton = signOutButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root rather than parent, and bind needs that
    // root. Attaching is then done by the explicit addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.auth_settings_button;
      TextView authSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (authSettingsButton == null) {
        break missingId;
      }

      id = R.id.resend_email_validation_button;
      TextView resendEmailValidationButton = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailValidationButton == null) {
        break missingId;
      }

      id = R.id.sign_out_button;
      TextView signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new FragmentSettingsHeaderBinding((LinearLayout) rootView, authSettingsButton,
          resendEmailValidationButton, signOutButton, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
