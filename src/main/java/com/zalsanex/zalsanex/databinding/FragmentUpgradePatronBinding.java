/*
 * Binds the fragment_upgrade_patron layout, a LinearLayout root containing one Button, to a typed
 * field. inflate builds the tree and passes it to bind, which requires patron_button to exist.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentUpgradePatronBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button patronButton;

  private FragmentUpgradePatronBinding(@NonNull LinearLayout rootView,
      @NonNull Button patronButton) {
    this.rootView = rootView;
    this.patronButton = patronButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpgradePatronBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpgradePatronBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for layout params but not attached. Attachment happens
    // below only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_upgrade_patron, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpgradePatronBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // patron_button is the sole required child, so the break is reached only when it is missing
    // and id then names it.
    missingId: {
      id = R.id.patron_button;
      Button patronButton = ViewBindings.findChildViewById(rootView, id);
      if (patronButton == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is anything other than a
      // LinearLayout.
      return new FragmentUpgradePatronBinding((LinearLayout) rootView, patronButton);
    }
    // The exception message ends with the package:id/patron_button resource name taken from the
    // view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
