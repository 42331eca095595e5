/*
 * Binds the dialog title item layout, whose root is a ConstraintLayout, and exposes its one left
 * label text view. Both inflate methods inflate the layout and pass the result to bind, which
 * finds the label by id and throws a NullPointerException naming that id when the label is absent.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemDialogTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView leftLabel;

  private ItemDialogTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView leftLabel) {
    this.rootView = rootView;
    this.leftLabel = leftLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards leaves attachment to the
    // caller's flag alone; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_dialog_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      return new ItemDialogTitleBinding((ConstraintLayout) rootView, leftLabel);
    }
    // Reached only when the lookup failed, so id still holds the label's id and getResourceName
    // gives a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
