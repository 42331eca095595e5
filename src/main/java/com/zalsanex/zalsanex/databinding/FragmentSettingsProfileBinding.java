/*
 * Binds the fragment_settings_profile layout, a LinearLayout root, to typed fields for a form of
 * text fields, several TextInputLayout containers and an auto-complete view. Each inflate overload
 * produces the view tree and delegates to bind, which fetches the twelve children one id at a time
 * in declaration order. Only when every lookup returns a view does bind call the private
 * constructor. The first null aborts the block and becomes a NullPointerException carrying that
 * id's resource name. Fields are public and final, so callers read views directly from the binding
 * after it is built.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalsanex.zalsanex.R;

public final class FragmentSettingsProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout bio;

  @NonNull
  public final TextInputEditText bioEditText;

  @NonNull
  public final TextInputEditText emailAddress;

  @NonNull
  public final TextInputLayout emailFieldWrapper;

  @NonNull
  public final TextInputEditText familyName;

  @NonNull
  public final TextInputLayout familyNameLayout;

  @NonNull
  public final TextInputEditText givenName;

  @NonNull
  public final TextInputLayout givenNameLayout;

  @NonNull
  public final TextInputEditText location;

  @NonNull
  public final TextInputLayout pronoun;

  /**
   * Typed as MaterialAutoCompleteTextView, so the view found for pronoun_spinner must be of that
   * class or a subclass; otherwise the assignment from the generic findChildViewById fails with
   * ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView pronounSpinner;

  @NonNull
  public final TextInputEditText website;

  private FragmentSettingsProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout bio, @NonNull TextInputEditText bioEditText,
      @NonNull TextInputEditText emailAddress, @NonNull TextInputLayout emailFieldWrapper,
      @NonNull TextInputEditText familyName, @NonNull TextInputLayout familyNameLayout,
      @NonNull TextInputEditText givenName, @NonNull TextInputLayout givenNameLayout,
      @NonNull TextInputEditText location, @NonNull TextInputLayout pronoun,
      @NonNull MaterialAutoCompleteTextView pronounSpinner, @NonNull TextInputEditText website) {
    this.rootView = rootView;
    this.bio = bio;
    this.bioEditText = bioEditText;
    this.emailAddress = emailAddress;
    this.emailFieldWrapper = emailFieldWrapper;
    this.familyName = familyName;
    this.familyNameLayout = familyNameLayout;
    this.givenName = givenName;
    this.givenNameLayout = givenNameLayout;
    this.location = location;
    this.pronoun = pronoun;
    this.pronounSpinner = pronounSpinner;
    this.website = website;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of inflate so that it returns the new root, which bind must receive.
    // addView then attaches it only on request and requires a non-null parent in that case.
    View root = inflater.inflate(R.layout.fragment_settings_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Order matters only for error reporting: if several views are missing, the one checked
      // first, here bio, is the one named in the exception.
      id = R.id.bio;
      TextInputLayout bio = ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.bio_edit_text;
      TextInputEditText bioEditText = ViewBindings.findChildViewById(rootView, id);
      if (bioEditText == null) {
        break missingId;
      }

      id = R.id.email_address;
      TextInputEditText emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.email_field_wrapper;
      TextInputLayout emailFieldWrapper = ViewBindings.findChildViewById(rootView, id);
      if (emailFieldWrapper == null) {
        break missingId;
      }

      id = R.id.family_name;
      TextInputEditText familyName = ViewBindings.findChildViewById(rootView, id);
      if (familyName == null) {
        break missingId;
      }

      id = R.id.family_name_layout;
      TextInputLayout familyNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (familyNameLayout == null) {
        break missingId;
      }

      id = R.id.given_name;
      TextInputEditText givenName = ViewBindings.findChildViewById(rootView, id);
      if (givenName == null) {
        break missingId;
      }

      id = R.id.given_name_layout;
      TextInputLayout givenNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (givenNameLayout == null) {
        break missingId;
      }

      id = R.id.location;
      TextInputEditText location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.pronoun;
      TextInputLayout pronoun = ViewBindings.findChildViewById(rootView, id);
      if (pronoun == null) {
        break missingId;
      }

      id = R.id.pronoun_spinner;
      MaterialAutoCompleteTextView pronounSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pronounSpinner == null) {
        break missingId;
      }

      id = R.id.website;
      TextInputEditText website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, the root type this layout is expected to have; a
      // different root would throw ClassCastException rather than the missing-view error.
      return new FragmentSettingsProfileBinding((LinearLayout) rootView, bio, bioEditText,
          emailAddress, emailFieldWrapper, familyName, familyNameLayout, givenName, givenNameLayout,
          location, pronoun, pronounSpinner, website);
    }
    // id holds the value set just before the failed lookup, since each step assigns it first; for
    // example, if only website is missing, the message names website.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
