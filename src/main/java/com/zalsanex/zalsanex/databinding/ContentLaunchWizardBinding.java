/*
 * Inflates or wraps the content_launch_wizard layout, a ConstraintLayout root holding one required
 * FragmentContainerView under tour_fragment_container. Both inflate overloads end in bind. bind
 * returns the binding when that child is found and otherwise throws NullPointerException with the
 * child's full resource name.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ContentLaunchWizardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by ID under the root, unlike bindings whose root view is itself the container.
   */
  @NonNull
  public final FragmentContainerView tourFragmentContainer;

  private ContentLaunchWizardBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView tourFragmentContainer) {
    this.rootView = rootView;
    this.tourFragmentContainer = tourFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLaunchWizardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLaunchWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching happens in the check below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.content_launch_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLaunchWizardBinding bind(@NonNull View rootView) {
    // With only one required child, a plain if replaces the labeled block used for several
    // lookups; failure reports e.g. com.zalsanex.zalsanex:id/tour_fragment_container.
    int id = R.id.tour_fragment_container;
    FragmentContainerView tourFragmentContainer = ViewBindings.findChildViewById(rootView, id);
    if (tourFragmentContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast follows the lookup, so a missing child is reported before a wrong root type
    // would throw ClassCastException.
    return new ContentLaunchWizardBinding((ConstraintLayout) rootView, tourFragmentContainer);
  }
}
