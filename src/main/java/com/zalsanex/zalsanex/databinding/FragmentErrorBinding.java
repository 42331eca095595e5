/*
 * Gives typed access to the fragment_error layout: inflate builds the view tree and hands its root
 * to bind, which finds errorTextView under that root and stores both views in one instance.
 * Callers then use getRoot for the root view and the public field for the text view.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentErrorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView errorTextView;

  private FragmentErrorBinding(@NonNull RelativeLayout rootView, @NonNull TextView errorTextView) {
    this.rootView = rootView;
    this.errorTextView = errorTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so it can build layout params for the root. Attachment is done
    // by addView below, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.fragment_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id, so
    // the code after the block can name that view.
    missingId: {
      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      // This cast needs the layout's top element to be a RelativeLayout; any other root class
      // throws ClassCastException.
      return new FragmentErrorBinding((RelativeLayout) rootView, errorTextView);
    }
    // getResourceName returns a package:type/entry string, so a missing errorTextView gives a
    // message ending in id/errorTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
