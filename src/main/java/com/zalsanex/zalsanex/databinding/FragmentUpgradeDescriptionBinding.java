/*
 * Gives typed access to the fragment_upgrade_description layout, whose RelativeLayout root holds
 * one required TextView, emptyTitleView1. Both inflate methods inflate the layout and pass the
 * root to bind, which finds that single child by id and throws if it is absent.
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

public final class FragmentUpgradeDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyTitleView1;

  private FragmentUpgradeDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView emptyTitleView1) {
    this.rootView = rootView;
    this.emptyTitleView1 = emptyTitleView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpgradeDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpgradeDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without being attached, and is attached afterwards only
    // on request. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_upgrade_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpgradeDescriptionBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be reported by name.
    int id;
    // If emptyTitleView1 is missing, the break skips the return and the exception names
    // empty_title_view1 through its resource name.
    missingId: {
      id = R.id.empty_title_view1;
      TextView emptyTitleView1 = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitleView1 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout. Any other root type throws
      // ClassCastException.
      return new FragmentUpgradeDescriptionBinding((RelativeLayout) rootView, emptyTitleView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
