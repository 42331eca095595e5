/*
 * Binds the email settings layout to an object exposing its input fields, their wrappers, the
 * scroll view, the button and the included toolbar. inflate and the overloads all finish in bind.
 * bind finds nine children by id in a fixed order and wraps the toolbar include in its own
 * binding. It builds the object only if every child is found, and otherwise throws with the first
 * missing id.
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
 * Each text field and its TextInputLayout wrapper are separate fields with separate ids, and all
 * of them are required.
 */
public final class ActivitySettingsEmailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The edit text itself, where typed text is read. Hints and errors live on
   * currentPasswordWrapper, which is a different view found by a different id.
   */
  @NonNull
  public final TextInputEditText currentPassword;

  @NonNull
  public final TextInputLayout currentPasswordWrapper;

  @NonNull
  public final TextInputEditText emailField;

  @NonNull
  public final TextInputLayout emailFieldWrapper;

  /**
   * Only located here. Listening to its scroll events is left to the caller.
   */
  @NonNull
  public final ObservableScrollView scrollView;

  /**
   * A plain Button found by id. No click handling is attached here.
   */
  @NonNull
  public final Button signInButton;

  /**
   * A nested binding wrapping the included toolbar view, so the toolbar's children are reached
   * through it.
   */
  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  @NonNull
  public final TextInputEditText twoFaInput;

  @NonNull
  public final TextInputLayout twoFaWrapper;

  private ActivitySettingsEmailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputEditText currentPassword,
      @NonNull TextInputLayout currentPasswordWrapper, @NonNull TextInputEditText emailField,
      @NonNull TextInputLayout emailFieldWrapper, @NonNull ObservableScrollView scrollView,
      @NonNull Button signInButton, @NonNull IncludeToolbarBinding toolbarInclude,
      @NonNull TextInputEditText twoFaInput, @NonNull TextInputLayout twoFaWrapper) {
    this.rootView = rootView;
    this.currentPassword = currentPassword;
    this.currentPasswordWrapper = currentPasswordWrapper;
    this.emailField = emailField;
    this.emailFieldWrapper = emailFieldWrapper;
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
  public static ActivitySettingsEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies layout params, and addView below does the
    // attaching. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_settings_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsEmailBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, whose id is then reported.
    int id;
    // Lookups run in field order except the toolbar, which sits between signInButton and
    // twoFaInput. That order decides which id is reported when several are missing.
    missingId: {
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

      id = R.id.email_field;
      TextInputEditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.email_field_wrapper;
      TextInputLayout emailFieldWrapper = ViewBindings.findChildViewById(rootView, id);
      if (emailFieldWrapper == null) {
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
      // Bound as soon as it is found, before twoFaInput and twoFaWrapper are looked up.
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

      // Reached only when all nine lookups succeeded. The root is cast to CoordinatorLayout
      // without a check.
      return new ActivitySettingsEmailBinding((CoordinatorLayout) rootView, currentPassword,
          currentPasswordWrapper, emailField, emailFieldWrapper, scrollView, signInButton,
          binding_toolbarInclude, twoFaInput, twoFaWrapper);
    }
    // Example: with twoFaInput present but twoFaWrapper absent, id holds R.id.two_fa_wrapper, and
    // that resource name goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
