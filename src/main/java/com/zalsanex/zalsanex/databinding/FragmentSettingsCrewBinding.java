/*
 * Binds the crew settings layout, an included divider plus two pairs of a TextView label and a
 * MaterialSwitch, found by id under the root and kept as final fields. inflate produces the tree
 * and passes it to bind, which throws on the first missing id rather than returning a partial
 * object.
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

import com.google.android.material.materialswitch.MaterialSwitch;
import com.zalsanex.zalsanex.R;

public final class FragmentSettingsCrewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the included divider layout, created from the include's view once that view is
   * found.
   */
  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final TextView modernViewsLabel;

  @NonNull
  public final MaterialSwitch modernViewsSwitch;

  @NonNull
  public final TextView siteUrlLabel;

  @NonNull
  public final MaterialSwitch siteUrlSwitch;

  private FragmentSettingsCrewBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeDividerBinding include, @NonNull TextView modernViewsLabel,
      @NonNull MaterialSwitch modernViewsSwitch, @NonNull TextView siteUrlLabel,
      @NonNull MaterialSwitch siteUrlSwitch) {
    this.rootView = rootView;
    this.include = include;
    this.modernViewsLabel = modernViewsLabel;
    this.modernViewsSwitch = modernViewsSwitch;
    this.siteUrlLabel = siteUrlLabel;
    this.siteUrlSwitch = siteUrlSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsCrewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsCrewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout's own root is returned; it is added to parent
    // afterwards only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings_crew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsCrewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include;
      // The include is looked up first, so if it and a switch are both missing, the error names
      // include; the found view is then wrapped by IncludeDividerBinding.bind.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.modern_views_label;
      TextView modernViewsLabel = ViewBindings.findChildViewById(rootView, id);
      if (modernViewsLabel == null) {
        break missingId;
      }

      id = R.id.modern_views_switch;
      MaterialSwitch modernViewsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (modernViewsSwitch == null) {
        break missingId;
      }

      id = R.id.site_url_label;
      TextView siteUrlLabel = ViewBindings.findChildViewById(rootView, id);
      if (siteUrlLabel == null) {
        break missingId;
      }

      id = R.id.site_url_switch;
      MaterialSwitch siteUrlSwitch = ViewBindings.findChildViewById(rootView, id);
      if (siteUrlSwitch == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentSettingsCrewBinding((LinearLayout) rootView, binding_include,
          modernViewsLabel, modernViewsSwitch, siteUrlLabel, siteUrlSwitch);
    }
    // id still holds the id whose lookup failed; for example a missing site_url_switch gives a
    // message ending in a name of the form package:id/site_url_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
