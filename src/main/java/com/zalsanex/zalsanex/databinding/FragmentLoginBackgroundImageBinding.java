/*
 * Gives typed access to the fragment_login_background_image layout, whose ConstraintLayout root
 * contains one ImageView. inflate creates the tree and delegates to bind, which finds
 * backgroundImage or throws an exception naming it.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentLoginBackgroundImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  private FragmentLoginBackgroundImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBackgroundImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBackgroundImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; parent is passed for layout params only. When
    // attachToParent is true, the root is added next, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login_background_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBackgroundImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // backgroundImage is the only required child, so a break always means that id was not found.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      // This cast requires the layout root to be a ConstraintLayout; any other class throws
      // ClassCastException after the image was found.
      return new FragmentLoginBackgroundImageBinding((ConstraintLayout) rootView, backgroundImage);
    }
    // Resolves the id to its package:id/backgroundImage name, so the exception text identifies the
    // layout entry that was expected.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
