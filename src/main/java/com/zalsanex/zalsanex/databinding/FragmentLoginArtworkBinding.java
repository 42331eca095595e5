/*
 * Wraps the fragment_login_artwork layout, a LinearLayout root with one TextView, in a typed
 * binding. inflate builds the tree and passes it to bind, which requires artwork_title to be
 * present.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentLoginArtworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView artworkTitle;

  private FragmentLoginArtworkBinding(@NonNull LinearLayout rootView,
      @NonNull TextView artworkTitle) {
    this.rootView = rootView;
    this.artworkTitle = artworkTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginArtworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginArtworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Adding to it happens in the next step, which
    // dereferences parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_artwork, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginArtworkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // With a single required child, the break is taken only when artwork_title is absent, so id
    // can name nothing else.
    missingId: {
      id = R.id.artwork_title;
      TextView artworkTitle = ViewBindings.findChildViewById(rootView, id);
      if (artworkTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so a layout with a different root class
      // throws ClassCastException here.
      return new FragmentLoginArtworkBinding((LinearLayout) rootView, artworkTitle);
    }
    // The message gets the full package:id/artwork_title resource name appended after the fixed
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
