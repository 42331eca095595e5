/*
 * Binds the fragment_settings_password layout, whose root is a CoordinatorLayout, to typed fields.
 * These cover its text inputs and their TextInputLayout wrappers, a scroll view, a button and an
 * included toolbar. Both inflate overloads end in bind, which resolves each child id in the listed
 * order and constructs the binding only if every lookup succeeds. The included toolbar is found as
 * a plain View and handed to IncludeToolbarBinding.bind, so this binding holds a nested binding
 * rather than the toolbar view itself. A missing id stops the lookups at that point and is
 * reported by its resource name.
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

public final class FragmentSettingsPasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextInputEditText confirmPassword;

  @NonNull
  public final TextInputLayout confirmPasswordWrapper;

  @NonNull
  public final TextInputEditText currentPassword;

  @NonNull
  public final TextInputLayout currentPasswordWrapper;

  @NonNull
  public final TextInputEditText newPassword;

  @NonNull
  public final TextInputLayout newPasswordWrapper;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final Button signInButton;

  /**
   * Holds a binding object for the included toolbar layout, built from the include's view during
   * bind, not the view itself.
   */
  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  @NonNull
  public final TextInputEditText twoFaInput;

  @NonNull
  public final TextInputLayout twoFaWrapper;

  private FragmentSettingsPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputEditText confirmPassword,
      @NonNull TextInputLayout confirmPasswordWrapper, @NonNull TextInputEditText currentPassword,
      @NonNull TextInputLayout currentPasswordWrapper, @NonNull TextInputEditText newPassword,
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
  public static FragmentSettingsPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so inflation can use it for the root's layout params. With
    // attachToRoot false, inflate returns the new root, which bind needs as its argument. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_settings_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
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
      // Looked up as a plain View because it is the root of an included layout; it is typed only
      // after IncludeToolbarBinding.bind wraps it.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Runs before the two-factor lookups, so if this nested bind throws, those lookups never
      // happen and this method's own error path is not reached.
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

      return new FragmentSettingsPasswordBinding((CoordinatorLayout) rootView, confirmPassword,
          confirmPasswordWrapper, currentPassword, currentPasswordWrapper, newPassword,
          newPasswordWrapper, scrollView, signInButton, binding_toolbarInclude, twoFaInput,
          twoFaWrapper);
    }
    // Reached only through a break, when id still holds the first lookup that returned null.
    // getResourceName turns it into its package:type/name form; for example, a missing
    // two_fa_wrapper is reported by that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
