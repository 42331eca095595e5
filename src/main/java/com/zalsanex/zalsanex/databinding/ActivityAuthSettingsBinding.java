/*
 * Binds the activity_auth_settings layout to typed fields. inflate loads the layout and hands its
 * root to bind, which finds the password and two-factor buttons and the toolbar include by id, and
 * wraps the toolbar in its own binding. Every lookup must succeed; the first id not found stops
 * binding with a NullPointerException that names that resource. The root must be a
 * CoordinatorLayout, because bind casts it.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ActivityAuthSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button changePasswordButton;

  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  @NonNull
  public final Button twoFaButton;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * present.
   */
  private ActivityAuthSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button changePasswordButton, @NonNull IncludeToolbarBinding toolbarInclude,
      @NonNull Button twoFaButton) {
    this.rootView = rootView;
    this.changePasswordButton = changePasswordButton;
    this.toolbarInclude = toolbarInclude;
    this.twoFaButton = twoFaButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root, which bind needs. Attaching,
    // if asked for, is done separately below.
    View root = inflater.inflate(R.layout.activity_auth_settings, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthSettingsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and reports its id.
    int id;
    missingId: {
      id = R.id.change_password_button;
      Button changePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      id = R.id.two_fa_button;
      Button twoFaButton = ViewBindings.findChildViewById(rootView, id);
      if (twoFaButton == null) {
        break missingId;
      }

      return new ActivityAuthSettingsBinding((CoordinatorLayout) rootView, changePasswordButton,
          binding_toolbarInclude, twoFaButton);
    }
    // id still holds the lookup that failed, e.g. R.id.toolbar_include when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
