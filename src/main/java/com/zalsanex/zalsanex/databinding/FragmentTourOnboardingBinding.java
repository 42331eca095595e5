/*
 * Binds the onboarding tour layout: a LinearLayout, three buttons, a logo and an ImageSwitcher,
 * all under a ConstraintLayout root. inflate loads R.layout.fragment_tour_onboarding and passes
 * the root to bind. bind looks up the six children by id one after another and builds the binding
 * only after every lookup succeeds. When a lookup fails, it stops and throws a
 * NullPointerException naming that id, so later views are not searched.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentTourOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final Button tourButtonCreateAccount;

  @NonNull
  public final Button tourButtonSignIn;

  @NonNull
  public final Button tourButtonSkip;

  @NonNull
  public final ImageView tourLogo;

  @NonNull
  public final ImageSwitcher tourRotatingImageView;

  /**
   * Only bind calls this, passing views it has already checked for null.
   */
  private FragmentTourOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull Button tourButtonCreateAccount,
      @NonNull Button tourButtonSignIn, @NonNull Button tourButtonSkip,
      @NonNull ImageView tourLogo, @NonNull ImageSwitcher tourRotatingImageView) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.tourButtonCreateAccount = tourButtonCreateAccount;
    this.tourButtonSignIn = tourButtonSignIn;
    this.tourButtonSkip = tourButtonSkip;
    this.tourLogo = tourLogo;
    this.tourRotatingImageView = tourRotatingImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against the parent for layout parameters but not attached by the
   * inflater. It is added by hand only when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static FragmentTourOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tour_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTourOnboardingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // The order of the checks decides which id is reported. For example, if the skip and sign-in
    // buttons are both missing, sign_in is checked first, so the message names
    // tour_button_sign_in.
    missingId: {
      id = R.id.linear_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.tour_button_create_account;
      Button tourButtonCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (tourButtonCreateAccount == null) {
        break missingId;
      }

      id = R.id.tour_button_sign_in;
      Button tourButtonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (tourButtonSignIn == null) {
        break missingId;
      }

      id = R.id.tour_button_skip;
      Button tourButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (tourButtonSkip == null) {
        break missingId;
      }

      id = R.id.tour_logo;
      ImageView tourLogo = ViewBindings.findChildViewById(rootView, id);
      if (tourLogo == null) {
        break missingId;
      }

      id = R.id.tour_rotating_image_view;
      ImageSwitcher tourRotatingImageView = ViewBindings.findChildViewById(rootView, id);
      if (tourRotatingImageView == null) {
        break missingId;
      }

      // Every child has been found by this point; only the root cast can still fail, with
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentTourOnboardingBinding((ConstraintLayout) rootView, linearLayout,
          tourButtonCreateAccount, tourButtonSignIn, tourButtonSkip, tourLogo,
          tourRotatingImageView);
    }
    // getResourceName resolves the id left by the break into its readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
