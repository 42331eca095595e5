/*
 * Gives typed access to the views of the fragment_login_join layout: text fields with their input
 * layouts, two switches, buttons, containers and two included divider bindings. Both inflate
 * overloads end in bind, which resolves every required id in a fixed order and only then calls the
 * private constructor, so a returned binding has no null field. The first id that cannot be found
 * stops the lookups and is reported by resource name in a NullPointerException, and no binding is
 * created.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalsanex.zalsanex.R;

public final class FragmentLoginJoinBinding implements ViewBinding {
  /**
   * This is the same view that bind received, cast to RelativeLayout and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout artworkLayout;

  @NonNull
  public final TextView artworkTitle;

  @NonNull
  public final TextInputEditText emailAddress;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final Button goButton;

  /**
   * Holds a binding built from the view with id include, not the raw view. The children of the
   * included layout are reached through IncludeDividerBinding.
   */
  @NonNull
  public final IncludeDividerBinding include;

  /**
   * This is the second divider binding, built the same way from the view with id include_3.
   */
  @NonNull
  public final IncludeDividerBinding include3;

  @NonNull
  public final LinearLayout loginForm;

  @NonNull
  public final LinearLayout loginSignin;

  @NonNull
  public final LinearLayout loginWindowBackground;

  @NonNull
  public final TextView marketingLabel;

  @NonNull
  public final TextView marketingNote;

  @NonNull
  public final ConstraintLayout marketingRow;

  @NonNull
  public final MaterialSwitch marketingSwitch;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextView privacyLabel;

  @NonNull
  public final Button signinButton;

  @NonNull
  public final TextView termsOfUseLabel;

  @NonNull
  public final MaterialSwitch termsOfUseSwitch;

  @NonNull
  public final TextInputEditText username;

  @NonNull
  public final TextInputLayout usernameInputLayout;

  /**
   * The constructor is private, so instances come only from bind after all 22 views have been
   * found.
   */
  private FragmentLoginJoinBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout artworkLayout, @NonNull TextView artworkTitle,
      @NonNull TextInputEditText emailAddress, @NonNull TextInputLayout emailInputLayout,
      @NonNull Button goButton, @NonNull IncludeDividerBinding include,
      @NonNull IncludeDividerBinding include3, @NonNull LinearLayout loginForm,
      @NonNull LinearLayout loginSignin, @NonNull LinearLayout loginWindowBackground,
      @NonNull TextView marketingLabel, @NonNull TextView marketingNote,
      @NonNull ConstraintLayout marketingRow, @NonNull MaterialSwitch marketingSwitch,
      @NonNull TextInputEditText password, @NonNull TextInputLayout passwordInputLayout,
      @NonNull TextView privacyLabel, @NonNull Button signinButton,
      @NonNull TextView termsOfUseLabel, @NonNull MaterialSwitch termsOfUseSwitch,
      @NonNull TextInputEditText username, @NonNull TextInputLayout usernameInputLayout) {
    this.rootView = rootView;
    this.artworkLayout = artworkLayout;
    this.artworkTitle = artworkTitle;
    this.emailAddress = emailAddress;
    this.emailInputLayout = emailInputLayout;
    this.goButton = goButton;
    this.include = include;
    this.include3 = include3;
    this.loginForm = loginForm;
    this.loginSignin = loginSignin;
    this.loginWindowBackground = loginWindowBackground;
    this.marketingLabel = marketingLabel;
    this.marketingNote = marketingNote;
    this.marketingRow = marketingRow;
    this.marketingSwitch = marketingSwitch;
    this.password = password;
    this.passwordInputLayout = passwordInputLayout;
    this.privacyLabel = privacyLabel;
    this.signinButton = signinButton;
    this.termsOfUseLabel = termsOfUseLabel;
    this.termsOfUseSwitch = termsOfUseSwitch;
    this.username = username;
    this.usernameInputLayout = usernameInputLayout;
  }

  /**
   * Returns RelativeLayout rather than View, narrowing the ViewBinding return type so callers need
   * no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false). With no parent, the root gets no layout params
   * from a container and is not attached anywhere.
   */
  @NonNull
  public static FragmentLoginJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by the addView below, and only when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_login_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root whose hierarchy holds every listed id, so it also works on a root inflated by
   * other code.
   */
  @NonNull
  public static FragmentLoginJoinBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    // Each step sets id before searching, so at a break id still names the view that was not
    // found. For example, if every view exists except marketing_switch, the lookups from
    // artwork_layout through marketing_row succeed, id is left at R.id.marketing_switch, and the
    // message reports that name.
    missingId: {
      id = R.id.artwork_layout;
      LinearLayout artworkLayout = ViewBindings.findChildViewById(rootView, id);
      if (artworkLayout == null) {
        break missingId;
      }

      id = R.id.artwork_title;
      TextView artworkTitle = ViewBindings.findChildViewById(rootView, id);
      if (artworkTitle == null) {
        break missingId;
      }

      id = R.id.emailAddress;
      TextInputEditText emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.email_input_layout;
      TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.go_button;
      Button goButton = ViewBindings.findChildViewById(rootView, id);
      if (goButton == null) {
        break missingId;
      }

      id = R.id.include;
      // The included layout is located as a plain View by its root id. It is turned into a binding
      // straight after it is found.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Binding happens before the later lookups, so this wrapper is built even when a later view
      // is absent and the method goes on to throw.
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.include_3;
      View include3 = ViewBindings.findChildViewById(rootView, id);
      if (include3 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_include3 = IncludeDividerBinding.bind(include3);

      id = R.id.login_form;
      LinearLayout loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.login_signin;
      LinearLayout loginSignin = ViewBindings.findChildViewById(rootView, id);
      if (loginSignin == null) {
        break missingId;
      }

      id = R.id.login_window_background;
      LinearLayout loginWindowBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginWindowBackground == null) {
        break missingId;
      }

      id = R.id.marketing_label;
      TextView marketingLabel = ViewBindings.findChildViewById(rootView, id);
      if (marketingLabel == null) {
        break missingId;
      }

      id = R.id.marketing_note;
      TextView marketingNote = ViewBindings.findChildViewById(rootView, id);
      if (marketingNote == null) {
        break missingId;
      }

      id = R.id.marketing_row;
      ConstraintLayout marketingRow = ViewBindings.findChildViewById(rootView, id);
      if (marketingRow == null) {
        break missingId;
      }

      id = R.id.marketing_switch;
      MaterialSwitch marketingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (marketingSwitch == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_input_layout;
      TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.privacy_label;
      TextView privacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (privacyLabel == null) {
        break missingId;
      }

      id = R.id.signin_button;
      Button signinButton = ViewBindings.findChildViewById(rootView, id);
      if (signinButton == null) {
        break missingId;
      }

      id = R.id.terms_of_use_label;
      TextView termsOfUseLabel = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseLabel == null) {
        break missingId;
      }

      id = R.id.terms_of_use_switch;
      MaterialSwitch termsOfUseSwitch = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseSwitch == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_input_layout;
      TextInputLayout usernameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameInputLayout == null) {
        break missingId;
      }

      // This is reached only when all 22 lookups succeeded. The cast requires the root to be a
      // RelativeLayout, and any other root type throws ClassCastException.
      return new FragmentLoginJoinBinding((RelativeLayout) rootView, artworkLayout, artworkTitle,
          emailAddress, emailInputLayout, goButton, binding_include, binding_include3, loginForm,
          loginSignin, loginWindowBackground, marketingLabel, marketingNote, marketingRow,
          marketingSwitch, password, passwordInputLayout, privacyLabel, signinButton,
          termsOfUseLabel, termsOfUseSwitch, username, usernameInputLayout);
    }
    // getResourceName returns the full package:type/entry form, such as a name ending in
    // id/marketing_switch, which makes the failing id readable in the crash message.
    String missingId = rootView.getResources().getResourceName(id);
    // This is the only way out of bind other than a successful return, so bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
