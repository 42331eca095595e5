/*
 * Binds the patron upgrade layout to a MemberStatusView and a TextView under a RelativeLayout
 * root. Both inflate overloads end in bind, which looks the two up by ID in a fixed order and
 * throws a NullPointerException naming the first one absent. A successful bind yields an immutable
 * holder of those views.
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
import com.zalsanex.zalsanex.ui.views.MemberStatusView;

public final class FragmentPatronUpgradeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MemberStatusView badge1;

  @NonNull
  public final TextView emptyTitleView2;

  private FragmentPatronUpgradeBinding(@NonNull RelativeLayout rootView,
      @NonNull MemberStatusView badge1, @NonNull TextView emptyTitleView2) {
    this.rootView = rootView;
    this.badge1 = badge1;
    this.emptyTitleView2 = emptyTitleView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatronUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatronUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null on this path only when attachToParent is false, since addView below is
    // called on it otherwise.
    View root = inflater.inflate(R.layout.fragment_patron_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatronUpgradeBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // If badge1 is not found the block exits with id still set to badge1, and empty_title_view2 is
    // never searched.
    missingId: {
      id = R.id.badge1;
      MemberStatusView badge1 = ViewBindings.findChildViewById(rootView, id);
      if (badge1 == null) {
        break missingId;
      }

      id = R.id.empty_title_view2;
      TextView emptyTitleView2 = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitleView2 == null) {
        break missingId;
      }

      return new FragmentPatronUpgradeBinding((RelativeLayout) rootView, badge1, emptyTitleView2);
    }
    // Resource lookup of the name happens only on the failure path, after the block is left by a
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
