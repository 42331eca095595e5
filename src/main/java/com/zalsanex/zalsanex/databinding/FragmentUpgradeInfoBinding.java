/*
 * Exposes the fragment_upgrade_info layout as typed fields under a LinearLayout root: an
 * enter-code button, a privacy label, a restore button and a terms-of-use label. Construction goes
 * through bind, either directly with an existing root or through inflate. bind requires all four
 * children to be present and throws on the first one it cannot find.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentUpgradeInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button enterCodeButton;

  @NonNull
  public final TextView privacyLabel;

  @NonNull
  public final Button restoreButton;

  @NonNull
  public final TextView termsOfUseLabel;

  private FragmentUpgradeInfoBinding(@NonNull LinearLayout rootView,
      @NonNull Button enterCodeButton, @NonNull TextView privacyLabel,
      @NonNull Button restoreButton, @NonNull TextView termsOfUseLabel) {
    this.rootView = rootView;
    this.enterCodeButton = enterCodeButton;
    this.privacyLabel = privacyLabel;
    this.restoreButton = restoreButton;
    this.termsOfUseLabel = termsOfUseLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpgradeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpgradeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that parent supplies layout params only. When attachToParent
    // is true, the view is added here, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_upgrade_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpgradeInfoBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in the order enter_code_button, privacy_label, restore_button,
    // terms_of_use_label. The first one that returns null ends the block with id still holding its
    // value. For example, if only restore_button is absent, the first two lookups succeed and the
    // message names restore_button.
    missingId: {
      id = R.id.enter_code_button;
      Button enterCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (enterCodeButton == null) {
        break missingId;
      }

      id = R.id.privacy_label;
      TextView privacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (privacyLabel == null) {
        break missingId;
      }

      id = R.id.restore_button;
      Button restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.terms_of_use_label;
      TextView termsOfUseLabel = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseLabel == null) {
        break missingId;
      }

      // Reached only once all four children were found, so every field of the new object is
      // non-null.
      return new FragmentUpgradeInfoBinding((LinearLayout) rootView, enterCodeButton, privacyLabel,
          restoreButton, termsOfUseLabel);
    }
    // Converts the failing id to its resource name, so the exception states which required view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
