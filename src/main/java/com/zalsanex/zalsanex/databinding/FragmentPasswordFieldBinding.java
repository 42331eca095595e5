/*
 * Binds the password layout's two text fields and the LinearLayout around each. inflate creates
 * the tree, optionally adds it to a parent, then calls bind. bind must find all four views before
 * it builds the object, and it reports only the first one it fails to find.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentPasswordFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final LinearLayout passwordWrapper;

  @NonNull
  public final EditText twoFaField;

  @NonNull
  public final LinearLayout twoFaWrapper;

  private FragmentPasswordFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EditText passwordField, @NonNull LinearLayout passwordWrapper,
      @NonNull EditText twoFaField, @NonNull LinearLayout twoFaWrapper) {
    this.rootView = rootView;
    this.passwordField = passwordField;
    this.passwordWrapper = passwordWrapper;
    this.twoFaField = twoFaField;
    this.twoFaWrapper = twoFaWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasswordFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasswordFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; when attachToParent is true, addView runs
    // before bind, so the root is already in parent if a lookup then throws.
    View root = inflater.inflate(R.layout.fragment_password_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasswordFieldBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Order is password_field, password_wrapper, two_fa_field, two_fa_wrapper; with the first two
    // present and two_fa_field absent, id is two_fa_field at the break and the last lookup never
    // runs.
    missingId: {
      id = R.id.password_field;
      EditText passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.password_wrapper;
      LinearLayout passwordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (passwordWrapper == null) {
        break missingId;
      }

      id = R.id.two_fa_field;
      EditText twoFaField = ViewBindings.findChildViewById(rootView, id);
      if (twoFaField == null) {
        break missingId;
      }

      id = R.id.two_fa_wrapper;
      LinearLayout twoFaWrapper = ViewBindings.findChildViewById(rootView, id);
      if (twoFaWrapper == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws before any binding exists.
      return new FragmentPasswordFieldBinding((LinearLayout) rootView, passwordField,
          passwordWrapper, twoFaField, twoFaWrapper);
    }
    // The numeric id is turned into its resource name so the exception text names the view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
