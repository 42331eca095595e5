/*
 * Binds the password settings layout, with current, new and confirm password fields, an extra
 * input and its wrapper, a scroll view, a button and the included toolbar, to one object. Every
 * inflate path ends in bind. bind checks eleven ids in order and wraps the toolbar include in a
 * nested binding. It calls the private constructor only when all are found, and otherwise throws
 * with the first missing id.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalsanex.zalsanex.R;
import com.manuelpeinado.fadingactionbar.view.ObservableScrollView;

/**
 * Like the email settings binding, but with three password field and wrapper pairs instead of one
 * email pair. Every field is non-null once built.
 */
public final class ActivitySettingsPasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Text is read from this edit text. Its hint and error display belong to confirmPasswordWrapper,
   * a separately found view.
   */
  @NonNull
  public final TextInputEditText confirmPassword;

  @NonNull
  public final TextInputLayout confirmPasswordWrapper;

  /**
   * Found by the same id name as in the email settings binding. Each binding looks the id up only
   * within its own root.
   */
  @NonNull
  public final TextInputEditText currentPassword;

  @NonNull
  public final TextInputLayout currentPasswordWrapper;

  /**
   * Paired with newPasswordWrapper, which needs its own successful lookup; finding one of the pair
   * does not imply the other.
   */
  @NonNull
  public final TextInputEditText newPassword;

  @NonNull
  public final TextInputLayout newPasswordWrapper;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final Button signInButton;

  /**
   * A nested binding over the included toolbar, built right after its view is found.
   */
  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  @NonNull
  public final TextInputEditText twoFaInput;

  @NonNull
  public final TextInputLayout twoFaWrapper;

  /**
   * Private, so instances come only from bind, with all eleven non-null references in parameter
   * order.
   */
  private ActivitySettingsPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputEditText confirmPassword,
      @NonNull TextInputLayout confirmPasswordWrapper,
      @NonNull TextInputEditText currentPassword,
      @NonNull TextInputLayout currentPasswordWrapper,
      @NonNull TextInputEditText newPassword,
      @NonNull TextInputLayout newPasswordWrapper, @NonNull ObservableScrollView scrollView,
      @NonNull Button signInButton, @NonNull IncludeToolbarBinding toolbarInclude,
      @NonNull TextInputEditText twoFaInput, @NonNull TextInputLayout twoFaWrapper) {
    this.rootView = rootView;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordWrapper = confirmPasswordWrapper;
    this.currentPassword = currentPassword;
    this.currentPasswordWrapper = currentPasswordWrapper;
    this.newPassword = newPassword;
    this.newPasswordWrapper = newPasswordWrapper;
    this.scrollView = scrollView;
    this.signInButton = signInButton;
    this.toolbarInclude = toolbarInclude;
    this.twoFaInput = twoFaInput;
    this.twoFaWrapper = twoFaWrapper;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument defers attaching to the addView below, while a non-null parent still
    // shapes the layout params.
    View root = inflater.inflate(R.layout.activity_settings_password, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsPasswordBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, whose id is then reported.
    int id;
    // If nothing is found, the first check already breaks with id equal to R.id.confirm_password.
    // Later ids are reported only when all earlier ones were found.
    missingId: {
      id = R.id.confirm_password;
      TextInputEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirm_password_wrapper;
      TextInputLayout confirmPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.current_password;
      TextInputEditText currentPassword = ViewBindings.findChildViewById(rootView, id);
      if (currentPassword == null) {
        break missingId;
      }

      id = R.id.current_password_wrapper;
      TextInputLayout currentPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.new_password;
      TextInputEditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.new_password_wrapper;
      TextInputLayout newPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ObservableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      Button signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Happens before twoFaInput and twoFaWrapper are checked, matching the order of the fields.
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      id = R.id.two_fa_input;
      TextInputEditText twoFaInput = ViewBindings.findChildViewById(rootView, id);
      if (twoFaInput == null) {
        break missingId;
      }

      id = R.id.two_fa_wrapper;
      TextInputLayout twoFaWrapper = ViewBindings.findChildViewById(rootView, id);
      if (twoFaWrapper == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The unchecked cast throws
      // ClassCastException if the root is not a CoordinatorLayout.
      return new ActivitySettingsPasswordBinding((CoordinatorLayout) rootView, confirmPassword,
          confirmPasswordWrapper, currentPassword, currentPasswordWrapper, newPassword,
          newPasswordWrapper, scrollView, signInButton, binding_toolbarInclude, twoFaInput,
          twoFaWrapper);
    }
    // Example: if everything through newPassword is found but newPasswordWrapper is not, id is
    // R.id.new_password_wrapper, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
