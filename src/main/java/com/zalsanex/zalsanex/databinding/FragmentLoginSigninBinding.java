/*
 * Gives typed access to the views of the fragment_login_signin layout: username and password
 * fields with their input layouts, go, join and reset-password buttons, and a second set of wrap
 * buttons with their own container. Both inflate overloads end in bind, which checks all eighteen
 * view ids in a fixed order before constructing the binding. If any one id is absent, no binding
 * is made and the thrown exception names that id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalsanex.zalsanex.R;

public final class FragmentLoginSigninBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout artworkLayout;

  @NonNull
  public final TextView artworkTitle;

  @NonNull
  public final Button goButton;

  /**
   * The join button is a separate view from wrapJoinButton. Changing its text, enabled state or
   * listeners does not affect the wrap counterpart.
   */
  @NonNull
  public final Button joinButton;

  @NonNull
  public final LinearLayout loginButtons;

  @NonNull
  public final LinearLayout loginButtonsContainer;

  @NonNull
  public final LinearLayout loginForm;

  @NonNull
  public final LinearLayout loginSignin;

  @NonNull
  public final LinearLayout loginWindowBackground;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final TextInputEditText username;

  @NonNull
  public final TextInputLayout usernameInputLayout;

  /**
   * Each wrap button has its own id and is found independently of goButton, joinButton and
   * resetPasswordButton. Code that updates one set of buttons must update the other set
   * separately.
   */
  @NonNull
  public final Button wrapGoButton;

  @NonNull
  public final Button wrapJoinButton;

  @NonNull
  public final Button wrapResetPasswordButton;

  /**
   * This container is found separately from loginButtons and loginButtonsContainer, and bind
   * requires all three containers to exist.
   */
  @NonNull
  public final LinearLayout wrappedLoginButtons;

  /**
   * The constructor is private, so every instance comes from bind after all eighteen views have
   * been found.
   */
  private FragmentLoginSigninBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout artworkLayout, @NonNull TextView artworkTitle,
      @NonNull Button goButton, @NonNull Button joinButton, @NonNull LinearLayout loginButtons,
      @NonNull LinearLayout loginButtonsContainer, @NonNull LinearLayout loginForm,
      @NonNull LinearLayout loginSignin, @NonNull LinearLayout loginWindowBackground,
      @NonNull TextInputEditText password, @NonNull TextInputLayout passwordInputLayout,
      @NonNull Button resetPasswordButton, @NonNull TextInputEditText username,
      @NonNull TextInputLayout usernameInputLayout, @NonNull Button wrapGoButton,
      @NonNull Button wrapJoinButton, @NonNull Button wrapResetPasswordButton,
      @NonNull LinearLayout wrappedLoginButtons) {
    this.rootView = rootView;
    this.artworkLayout = artworkLayout;
    this.artworkTitle = artworkTitle;
    this.goButton = goButton;
    this.joinButton = joinButton;
    this.loginButtons = loginButtons;
    this.loginButtonsContainer = loginButtonsContainer;
    this.loginForm = loginForm;
    this.loginSignin = loginSignin;
    this.loginWindowBackground = loginWindowBackground;
    this.password = password;
    this.passwordInputLayout = passwordInputLayout;
    this.resetPasswordButton = resetPasswordButton;
    this.username = username;
    this.usernameInputLayout = usernameInputLayout;
    this.wrapGoButton = wrapGoButton;
    this.wrapJoinButton = wrapJoinButton;
    this.wrapResetPasswordButton = wrapResetPasswordButton;
    this.wrappedLoginButtons = wrappedLoginButtons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false). With no parent, the root gets no container
   * layout params and stays detached.
   */
  @NonNull
  public static FragmentLoginSigninBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and the addView below attaches the root.
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login_signin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginSigninBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    // id is set before each search, so a break leaves it naming the missing view.
    // wrapped_login_buttons is checked last: if only that view were absent, all seventeen earlier
    // lookups would succeed before the break, and the message would name wrapped_login_buttons.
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

      id = R.id.go_button;
      Button goButton = ViewBindings.findChildViewById(rootView, id);
      if (goButton == null) {
        break missingId;
      }

      id = R.id.join_button;
      Button joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.login_buttons;
      LinearLayout loginButtons = ViewBindings.findChildViewById(rootView, id);
      if (loginButtons == null) {
        break missingId;
      }

      id = R.id.login_buttons_container;
      LinearLayout loginButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonsContainer == null) {
        break missingId;
      }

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

      id = R.id.reset_password_button;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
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

      // The wrap buttons are required just like the main ones. A layout that lacks them makes bind
      // throw even when go_button, join_button and reset_password_button exist.
      id = R.id.wrap_go_button;
      Button wrapGoButton = ViewBindings.findChildViewById(rootView, id);
      if (wrapGoButton == null) {
        break missingId;
      }

      id = R.id.wrap_join_button;
      Button wrapJoinButton = ViewBindings.findChildViewById(rootView, id);
      if (wrapJoinButton == null) {
        break missingId;
      }

      id = R.id.wrap_reset_password_button;
      Button wrapResetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (wrapResetPasswordButton == null) {
        break missingId;
      }

      id = R.id.wrapped_login_buttons;
      LinearLayout wrappedLoginButtons = ViewBindings.findChildViewById(rootView, id);
      if (wrappedLoginButtons == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the root to be a
      // RelativeLayout, and any other root type throws ClassCastException.
      return new FragmentLoginSigninBinding((RelativeLayout) rootView, artworkLayout, artworkTitle,
          goButton, joinButton, loginButtons, loginButtonsContainer, loginForm, loginSignin,
          loginWindowBackground, password, passwordInputLayout, resetPasswordButton, username,
          usernameInputLayout, wrapGoButton, wrapJoinButton, wrapResetPasswordButton,
          wrappedLoginButtons);
    }
    // Builds the package:type/entry name of the id left by the break, so the message identifies
    // the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
