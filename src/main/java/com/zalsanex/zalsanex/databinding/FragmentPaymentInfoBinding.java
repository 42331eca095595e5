/*
 * Binds the payment info layout to a MemberStatusView and a TextView under a RelativeLayout root.
 * inflate creates the tree and forwards its root to bind, which finds both children by ID, stops
 * at the first absent one with a NullPointerException naming it, and otherwise returns an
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

public final class FragmentPaymentInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MemberStatusView badge1;

  @NonNull
  public final TextView emptyTitleView4;

  private FragmentPaymentInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull MemberStatusView badge1, @NonNull TextView emptyTitleView4) {
    this.rootView = rootView;
    this.badge1 = badge1;
    this.emptyTitleView4 = emptyTitleView4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; the explicit addView below does, and only when
    // asked.
    View root = inflater.inflate(R.layout.fragment_payment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentInfoBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // badge1 is searched first and empty_title_view4 second; for a root lacking both, the error
    // names badge1 because the block exits on the first miss.
    missingId: {
      id = R.id.badge1;
      MemberStatusView badge1 = ViewBindings.findChildViewById(rootView, id);
      if (badge1 == null) {
        break missingId;
      }

      id = R.id.empty_title_view4;
      TextView emptyTitleView4 = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitleView4 == null) {
        break missingId;
      }

      return new FragmentPaymentInfoBinding((RelativeLayout) rootView, badge1, emptyTitleView4);
    }
    // Reached only by a break, when id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
