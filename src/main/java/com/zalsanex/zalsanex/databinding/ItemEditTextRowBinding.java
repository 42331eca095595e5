/*
 * Wraps the item_edit_text_row layout, a ConstraintLayout root holding an EditText and a Material
 * TextInputLayout, behind typed fields. inflate builds the tree and passes it to bind, which looks
 * up both ids in order and either returns the binding or throws naming the first one missing. The
 * two fields are found independently from the root, so nothing here ties the EditText to that
 * input layout.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.zalsanex.zalsanex.R;

public final class ItemEditTextRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextInputLayout editTextInput;

  private ItemEditTextRowBinding(@NonNull ConstraintLayout rootView, @NonNull EditText editText,
      @NonNull TextInputLayout editTextInput) {
    this.rootView = rootView;
    this.editText = editText;
    this.editTextInput = editTextInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditTextRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout params here; the flag below attaches, and with attachToParent
    // true parent must be non-null.
    View root = inflater.inflate(R.layout.item_edit_text_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditTextRowBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // Searched from the root like editText; if both are absent, editText is checked first and is
      // the one named.
      id = R.id.editTextInput;
      TextInputLayout editTextInput = ViewBindings.findChildViewById(rootView, id);
      if (editTextInput == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      return new ItemEditTextRowBinding((ConstraintLayout) rootView, editText, editTextInput);
    }
    // getResourceName throws Resources.NotFoundException itself if these resources don't know the
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
