/*
 * Binds the email settings form, whose root is a ConstraintLayout: email, current-password and
 * two-factor text fields each with a TextInputLayout wrapper, a sign-in button, an
 * ObservableScrollView and an included toolbar. inflate creates the view tree and hands it to
 * bind, which looks up the nine ids in order and throws on the first one absent, so a returned
 * binding never has an unset field.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalsanex.zalsanex.R;
import com.manuelpeinado.fadingactionbar.view.ObservableScrollView;

public final class FragmentSettingsEmailBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout-rooted settings bindings, the root here is a ConstraintLayout, which
   * is also the type getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText currentPassword;

  @NonNull
  public final TextInputLayout currentPasswordWrapper;

  @NonNull
  public final TextInputEditText emailField;

  @NonNull
  public final TextInputLayout emailFieldWrapper;

  /**
   * Typed as ObservableScrollView rather than a plain ScrollView, so the view under this id must
   * be of that class or assigning the lookup result throws a ClassCastException.
   */
  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final Button signInButton;

  /**
   * Nested binding for the included toolbar layout, not the toolbar view itself.
   */
  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  @NonNull
  public final TextInputEditText twoFaInput;

  @NonNull
  public final TextInputLayout twoFaWrapper;

  private FragmentSettingsEmailBinding(@NonNull ConstraintLayout rootView,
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
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so inflate returns the form's own root; the parent, if any, only supplies
    // layout params, and addView below attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsEmailBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out past the return to the throw, with id naming the
    // view that was not found.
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
      // Fetched as a plain View and wrapped by IncludeToolbarBinding.bind only after the null
      // check, so a missing include is reported by toolbar_include.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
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

      // Reached only after all nine lookups succeeded; the cast requires a ConstraintLayout root.
      return new FragmentSettingsEmailBinding((ConstraintLayout) rootView, currentPassword,
          currentPasswordWrapper, emailField, emailFieldWrapper, scrollView, signInButton,
          binding_toolbarInclude, twoFaInput, twoFaWrapper);
    }
    // Example: if two_fa_input is found but two_fa_wrapper is not, id equals R.id.two_fa_wrapper
    // and the exception message ends with its name, of the form package:id/two_fa_wrapper.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
