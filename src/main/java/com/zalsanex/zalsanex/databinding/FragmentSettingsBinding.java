/*
 * Binds the settings screen layout: it inflates that layout or takes an already inflated root,
 * looks up each required child view by its resource id, and exposes the views as final public
 * fields. Both inflate overloads end in bind, so every instance passes the same checks. bind
 * searches the ids in a fixed order and stops at the first one it cannot find, throwing with that
 * id's resource name instead of returning a partly filled object. The divider is held as its own
 * nested binding rather than a raw view, and six FragmentContainerView slots are exposed alongside
 * the ordinary widgets.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.zalsanex.zalsanex.R;

/**
 * Holds typed references to the views of one inflated settings layout, all set once in the
 * constructor.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind casts its argument to LinearLayout, so a
   * layout with another root type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextInputLayout customPostersSection;

  /**
   * Not a view but the binding of an included layout, so the divider's views are reached through
   * this nested binding.
   */
  @NonNull
  public final IncludeDividerBinding divider1;

  @NonNull
  public final TextView posterModesDescription;

  @NonNull
  public final MaterialAutoCompleteTextView posterModesSpinner;

  @NonNull
  public final TextView privacyPolicyDescription;

  @NonNull
  public final TextInputLayout privacyPolicySection;

  @NonNull
  public final MaterialAutoCompleteTextView privacyPolicySpinner;

  @NonNull
  public final TextView repliesDescription;

  @NonNull
  public final MaterialAutoCompleteTextView repliesSpinner;

  @NonNull
  public final ScrollView scrollView;

  /**
   * One of six FragmentContainerView slots; this class only finds them and places no fragments in
   * them.
   */
  @NonNull
  public final FragmentContainerView settingsAvatar;

  @NonNull
  public final FragmentContainerView settingsConnections;

  @NonNull
  public final FragmentContainerView settingsCrew;

  @NonNull
  public final FragmentContainerView settingsFavorite;

  @NonNull
  public final FragmentContainerView settingsHeader;

  @NonNull
  public final FragmentContainerView settingsProfile;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView versionLabel;

  /**
   * Private, so bind is the only code in this class that creates an instance; every argument has
   * already been checked for null there, matching the NonNull marks.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearLayout content, @NonNull TextInputLayout customPostersSection,
      @NonNull IncludeDividerBinding divider1, @NonNull TextView posterModesDescription,
      @NonNull MaterialAutoCompleteTextView posterModesSpinner,
      @NonNull TextView privacyPolicyDescription, @NonNull TextInputLayout privacyPolicySection,
      @NonNull MaterialAutoCompleteTextView privacyPolicySpinner,
      @NonNull TextView repliesDescription, @NonNull MaterialAutoCompleteTextView repliesSpinner,
      @NonNull ScrollView scrollView, @NonNull FragmentContainerView settingsAvatar,
      @NonNull FragmentContainerView settingsConnections,
      @NonNull FragmentContainerView settingsCrew, @NonNull FragmentContainerView settingsFavorite,
      @NonNull FragmentContainerView settingsHeader,
      @NonNull FragmentContainerView settingsProfile, @NonNull MaterialToolbar toolbar,
      @NonNull TextView versionLabel) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.content = content;
    this.customPostersSection = customPostersSection;
    this.divider1 = divider1;
    this.posterModesDescription = posterModesDescription;
    this.posterModesSpinner = posterModesSpinner;
    this.privacyPolicyDescription = privacyPolicyDescription;
    this.privacyPolicySection = privacyPolicySection;
    this.privacyPolicySpinner = privacyPolicySpinner;
    this.repliesDescription = repliesDescription;
    this.repliesSpinner = repliesSpinner;
    this.scrollView = scrollView;
    this.settingsAvatar = settingsAvatar;
    this.settingsConnections = settingsConnections;
    this.settingsCrew = settingsCrew;
    this.settingsFavorite = settingsFavorite;
    this.settingsHeader = settingsHeader;
    this.settingsProfile = settingsProfile;
    this.toolbar = toolbar;
    this.versionLabel = versionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout params declared on the layout's root are not applied and the
    // view is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so a given parent only supplies layout params;
    // attaching is done by the explicit addView below, which keeps the returned root equal to the
    // layout's own top view rather than the parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // A true attachToParent needs a non-null parent, since parent.addView is called directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated tree goes through the same lookups as a caller-supplied view, so a layout
    // missing any required id fails here.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when the block is left early it still names the id that was
    // not found.
    int id;
    // Labeled block used as a jump target: each failed lookup breaks out of it, skipping the
    // return and landing on the throw below; the first missing id in this order ends the search.
    missingId: {
      id = R.id.app_bar;
      // ViewBindings.findChildViewById searches rootView's children and their descendants and
      // returns null when none has the id, which the check right after turns into a break.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.custom_posters_section;
      TextInputLayout customPostersSection = ViewBindings.findChildViewById(rootView, id);
      if (customPostersSection == null) {
        break missingId;
      }

      id = R.id.divider1;
      // The included divider is fetched as a plain View first and only wrapped by
      // IncludeDividerBinding.bind after the null check, so a missing include is reported by its
      // own id.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider1 = IncludeDividerBinding.bind(divider1);

      id = R.id.poster_modes_description;
      TextView posterModesDescription = ViewBindings.findChildViewById(rootView, id);
      if (posterModesDescription == null) {
        break missingId;
      }

      id = R.id.poster_modes_spinner;
      MaterialAutoCompleteTextView posterModesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (posterModesSpinner == null) {
        break missingId;
      }

      id = R.id.privacy_policy_description;
      TextView privacyPolicyDescription = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyDescription == null) {
        break missingId;
      }

      id = R.id.privacy_policy_section;
      TextInputLayout privacyPolicySection = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicySection == null) {
        break missingId;
      }

      id = R.id.privacy_policy_spinner;
      MaterialAutoCompleteTextView privacyPolicySpinner = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicySpinner == null) {
        break missingId;
      }

      id = R.id.replies_description;
      TextView repliesDescription = ViewBindings.findChildViewById(rootView, id);
      if (repliesDescription == null) {
        break missingId;
      }

      id = R.id.replies_spinner;
      MaterialAutoCompleteTextView repliesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (repliesSpinner == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.settings_avatar;
      FragmentContainerView settingsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (settingsAvatar == null) {
        break missingId;
      }

      id = R.id.settings_connections;
      FragmentContainerView settingsConnections = ViewBindings.findChildViewById(rootView, id);
      if (settingsConnections == null) {
        break missingId;
      }

      id = R.id.settings_crew;
      FragmentContainerView settingsCrew = ViewBindings.findChildViewById(rootView, id);
      if (settingsCrew == null) {
        break missingId;
      }

      id = R.id.settings_favorite;
      FragmentContainerView settingsFavorite = ViewBindings.findChildViewById(rootView, id);
      if (settingsFavorite == null) {
        break missingId;
      }

      id = R.id.settings_header;
      FragmentContainerView settingsHeader = ViewBindings.findChildViewById(rootView, id);
      if (settingsHeader == null) {
        break missingId;
      }

      id = R.id.settings_profile;
      FragmentContainerView settingsProfile = ViewBindings.findChildViewById(rootView, id);
      if (settingsProfile == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version_label;
      TextView versionLabel = ViewBindings.findChildViewById(rootView, id);
      if (versionLabel == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view; the cast requires the root itself to be
      // a LinearLayout.
      return new FragmentSettingsBinding((LinearLayout) rootView, appBar, content,
          customPostersSection, binding_divider1, posterModesDescription, posterModesSpinner,
          privacyPolicyDescription, privacyPolicySection, privacyPolicySpinner, repliesDescription,
          repliesSpinner, scrollView, settingsAvatar, settingsConnections, settingsCrew,
          settingsFavorite, settingsHeader, settingsProfile, toolbar, versionLabel);
    }
    // Example: if app_bar, content and custom_posters_section are found but divider1 is not, id
    // still holds R.id.divider1 here, and getResourceName turns it into a name of the form
    // package:id/divider1 for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying that name, so callers learn which
    // view the layout lacks instead of meeting a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
