/*
 * Binds the pro-upgrade layout, whose RelativeLayout root holds a MemberStatusView badge and a
 * title TextView; inflate creates the tree and bind checks both ids in order before building the
 * immutable holder.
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

public final class FragmentProUpgradeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MemberStatusView badge1;

  @NonNull
  public final TextView emptyTitleView2;

  private FragmentProUpgradeBinding(@NonNull RelativeLayout rootView,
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
  public static FragmentProUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the view is attached separately below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pro_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProUpgradeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so if both views are absent the reported id is badge1, the first
    // one checked.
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

      // Both views are known to be non-null here, matching the @NonNull fields; the cast requires
      // the root to be a RelativeLayout.
      return new FragmentProUpgradeBinding((RelativeLayout) rootView, badge1, emptyTitleView2);
    }
    // getResourceName turns the int id into its full resource name for the error text, which makes
    // the layout mismatch readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
