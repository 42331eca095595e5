/*
 * Gives typed access to the views of the fragment_login_reset_password layout: a username field
 * with its input layout, two buttons and the surrounding containers. inflate creates the root view
 * and hands it to bind. bind resolves the nine required views in order and either returns a
 * binding with all of them set or throws, naming the first one it could not find.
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

public final class FragmentLoginResetPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout artworkLayout;

  @NonNull
  public final TextView artworkTitle;

  @NonNull
  public final Button goButton;

  @NonNull
  public final LinearLayout loginForm;

  @NonNull
  public final LinearLayout loginSignin;

  @NonNull
  public final LinearLayout loginWindowBackground;

  @NonNull
  public final Button signinButton;

  @NonNull
  public final TextInputEditText username;

  @NonNull
  public final TextInputLayout usernameInputLayout;

  /**
   * The constructor is private, so every instance comes from bind with all nine views already
   * checked for null.
   */
  private FragmentLoginResetPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout artworkLayout, @NonNull TextView artworkTitle,
      @NonNull Button goButton, @NonNull LinearLayout loginForm, @NonNull LinearLayout loginSignin,
      @NonNull LinearLayout loginWindowBackground, @NonNull Button signinButton,
      @NonNull TextInputEditText username, @NonNull TextInputLayout usernameInputLayout) {
    this.rootView = rootView;
    this.artworkLayout = artworkLayout;
    this.artworkTitle = artworkTitle;
    this.goButton = goButton;
    this.loginForm = loginForm;
    this.loginSignin = loginSignin;
    this.loginWindowBackground = loginWindowBackground;
    this.signinButton = signinButton;
    this.username = username;
    this.usernameInputLayout = usernameInputLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is neither attached nor given layout
   * params by a parent.
   */
  @NonNull
  public static FragmentLoginResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params. Passing true for
    // attachToParent requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_login_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginResetPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    // The lookups run in a fixed order and id always holds the id being searched. For example, if
    // username is absent, the first seven lookups pass, id is R.id.username at the break, and the
    // exception names that resource.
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

      id = R.id.signin_button;
      Button signinButton = ViewBindings.findChildViewById(rootView, id);
      if (signinButton == null) {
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

      // Reached only after all nine lookups succeeded. The cast requires the root to be a
      // RelativeLayout, and any other root type throws ClassCastException.
      return new FragmentLoginResetPasswordBinding((RelativeLayout) rootView, artworkLayout,
          artworkTitle, goButton, loginForm, loginSignin, loginWindowBackground, signinButton,
          username, usernameInputLayout);
    }
    // Converts the numeric id into its package:type/entry name so the exception message shows
    // which view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
