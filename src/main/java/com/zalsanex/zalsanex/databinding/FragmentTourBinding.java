/*
 * Binds the tour screen: a TabLayout indicator and a ViewPager2 under a ConstraintLayout root.
 * inflate loads R.layout.fragment_tour and calls bind, which finds both views by id in order. bind
 * returns a binding only if both exist; otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zalsanex.zalsanex.R;

public final class FragmentTourBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tourIndicator;

  @NonNull
  public final ViewPager2 tourPager;

  /**
   * Private; bind is the only place that creates a binding, once both lookups succeed.
   */
  private FragmentTourBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tourIndicator, @NonNull ViewPager2 tourPager) {
    this.rootView = rootView;
    this.tourIndicator = tourIndicator;
    this.tourPager = tourPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent gives the root its layout parameters during inflation, but it is attached only when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static FragmentTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTourBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // tour_indicator is checked first, so when both views are absent the error names
    // tour_indicator and tour_pager is never searched.
    missingId: {
      id = R.id.tour_indicator;
      TabLayout tourIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tourIndicator == null) {
        break missingId;
      }

      id = R.id.tour_pager;
      ViewPager2 tourPager = ViewBindings.findChildViewById(rootView, id);
      if (tourPager == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a ConstraintLayout; any other type
      // throws ClassCastException instead of returning.
      return new FragmentTourBinding((ConstraintLayout) rootView, tourIndicator, tourPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
