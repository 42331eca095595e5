/*
 * Wraps the fragment_host_member_profile layout so callers reach its views through typed fields
 * instead of repeated lookups. Both inflate overloads funnel into bind, which resolves the
 * fragment container and the included toolbar under the root, then builds the instance through the
 * private constructor. The toolbar is held not as a plain view but as a nested
 * IncludeToolbarBinding made from the included view. A layout missing either ID makes bind throw,
 * so a returned binding always has every field set.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentHostMemberProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  private FragmentHostMemberProfileBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull IncludeToolbarBinding includeToolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.includeToolbar = includeToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHostMemberProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no parent layout params and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHostMemberProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand below, so bind receives this
    // layout's own root whichever way attachToParent is set; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_host_member_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHostMemberProfileBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.include_toolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // The toolbar's own child views are resolved by IncludeToolbarBinding, and only after its
      // root was found here.
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

      // The cast requires the inflated root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentHostMemberProfileBinding((LinearLayout) rootView, fragmentContainer,
          binding_includeToolbar);
    }
    // id still holds the ID of the view whose lookup returned null, since each check sets it just
    // before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
