/*
 * Binds the version item layout, a ConstraintLayout holding one VersionTextView. Both inflate
 * methods inflate the layout and pass the root to bind, which finds that view by id and throws a
 * NullPointerException naming the id if it is missing; otherwise it wraps the root and the view in
 * a new instance.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.VersionTextView;

public final class VersionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's VersionTextView, so callers get that type's own methods without casting.
   */
  @NonNull
  public final VersionTextView versionNumberTextView;

  private VersionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull VersionTextView versionNumberTextView) {
    this.rootView = rootView;
    this.versionNumberTextView = versionNumberTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VersionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VersionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately below, only when attachToParent is true, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.version_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VersionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.version_number_text_view;
      // findChildViewById returns its generic type through an unchecked cast, so a view with this
      // id that is not a VersionTextView throws ClassCastException on this assignment rather than
      // yielding null.
      VersionTextView versionNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionNumberTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout unchecked; binding a view with another root type
      // fails here.
      return new VersionItemBinding((ConstraintLayout) rootView, versionNumberTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
