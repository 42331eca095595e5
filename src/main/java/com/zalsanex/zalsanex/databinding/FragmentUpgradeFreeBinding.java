/*
 * Binds the fragment_upgrade_free layout: a LinearLayout root and its one required
 * subscriptionTerms TextView. inflate produces the root, optionally adds it to a parent, and
 * passes it to bind, which finds the TextView by id or throws.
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

public final class FragmentUpgradeFreeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subscriptionTerms;

  private FragmentUpgradeFreeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView subscriptionTerms) {
    this.rootView = rootView;
    this.subscriptionTerms = subscriptionTerms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpgradeFreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpgradeFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-derived layout params. The
    // separate addView step means bind always sees the same root, attached or not.
    View root = inflater.inflate(R.layout.fragment_upgrade_free, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpgradeFreeBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be reported by name.
    int id;
    // The id is set before the lookup, so a missing subscription_terms view is reported by its
    // resource name after the break.
    missingId: {
      id = R.id.subscription_terms;
      TextView subscriptionTerms = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTerms == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type throws
      // ClassCastException.
      return new FragmentUpgradeFreeBinding((LinearLayout) rootView, subscriptionTerms);
    }
    // Reached only through the break, with id still set to the subscription_terms id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
