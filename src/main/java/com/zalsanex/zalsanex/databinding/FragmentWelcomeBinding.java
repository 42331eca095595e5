/*
 * Binds the welcome layout to typed fields: a ConstraintLayout root with a logo, an ImageSwitcher
 * backdrop, a TextSwitcher artwork credit in its container, and three TextView fields named as
 * buttons inside a buttons container. inflate builds the tree and passes its root to bind, which
 * looks up eight ids in a fixed order and constructs the binding only if all are present;
 * otherwise it throws NullPointerException naming the first missing id.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A TextSwitcher for the credit text; this binding only stores it and sets no factory or text.
   */
  @NonNull
  public final TextSwitcher artworkCredit;

  @NonNull
  public final LinearLayout artworkCreditContainer;

  /**
   * Likewise an ImageSwitcher stored as found, with no view factory set here.
   */
  @NonNull
  public final ImageSwitcher backdrop;

  @NonNull
  public final TextView buttonCreateAccount;

  @NonNull
  public final TextView buttonOpenTour;

  @NonNull
  public final TextView buttonSignIn;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final ImageView logo;

  private FragmentWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextSwitcher artworkCredit, @NonNull LinearLayout artworkCreditContainer,
      @NonNull ImageSwitcher backdrop, @NonNull TextView buttonCreateAccount,
      @NonNull TextView buttonOpenTour, @NonNull TextView buttonSignIn,
      @NonNull LinearLayout buttonsContainer, @NonNull ImageView logo) {
    this.rootView = rootView;
    this.artworkCredit = artworkCredit;
    this.artworkCreditContainer = artworkCreditContainer;
    this.backdrop = backdrop;
    this.buttonCreateAccount = buttonCreateAccount;
    this.buttonOpenTour = buttonOpenTour;
    this.buttonSignIn = buttonSignIn;
    this.buttonsContainer = buttonsContainer;
    this.logo = logo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root with no parent-generated layout params; the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than parent, which is the view bind
    // expects; parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    // attachToParent true with a null parent throws NullPointerException in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // Example of the order rule: if backdrop and logo are both missing, the block is left at
      // backdrop, so that id appears in the message.
      id = R.id.artwork_credit;
      TextSwitcher artworkCredit = ViewBindings.findChildViewById(rootView, id);
      if (artworkCredit == null) {
        break missingId;
      }

      id = R.id.artwork_credit_container;
      LinearLayout artworkCreditContainer = ViewBindings.findChildViewById(rootView, id);
      if (artworkCreditContainer == null) {
        break missingId;
      }

      id = R.id.backdrop;
      ImageSwitcher backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.button_create_account;
      TextView buttonCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateAccount == null) {
        break missingId;
      }

      id = R.id.button_open_tour;
      TextView buttonOpenTour = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenTour == null) {
        break missingId;
      }

      id = R.id.button_sign_in;
      TextView buttonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignIn == null) {
        break missingId;
      }

      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // Cast throws ClassCastException when the root is not a ConstraintLayout; all eight children
      // are non-null by this point.
      return new FragmentWelcomeBinding((ConstraintLayout) rootView, artworkCredit,
          artworkCreditContainer, backdrop, buttonCreateAccount, buttonOpenTour, buttonSignIn,
          buttonsContainer, logo);
    }
    // getResourceName supplies the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
