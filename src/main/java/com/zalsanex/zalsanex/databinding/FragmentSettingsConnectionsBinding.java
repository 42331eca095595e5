/*
 * Binds the connections section of settings, a LinearLayout with twelve TextViews, by finding each
 * one by id and keeping it in a final public field. inflate builds the view tree from its layout
 * and hands it to bind; bind checks the ids one after another in a fixed order and throws on the
 * first one missing, so a returned object has every field set.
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

import com.zalsanex.zalsanex.R;

/**
 * Holds no state beyond the root and the twelve found views, all assigned once in the constructor.
 */
public final class FragmentSettingsConnectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView advancedSettings;

  @NonNull
  public final TextView changeAppIcons;

  @NonNull
  public final TextView deleteLanguagesModels;

  @NonNull
  public final TextView disableAccount;

  @NonNull
  public final TextView zalsanexVideoStore;

  @NonNull
  public final TextView manageEmailNotifications;

  @NonNull
  public final TextView managePushNotifications;

  @NonNull
  public final TextView manageSubscriptions;

  @NonNull
  public final TextView privacyChoices;

  @NonNull
  public final TextView privacyNotice;

  @NonNull
  public final TextView sendLogs;

  @NonNull
  public final TextView termsOfUse;

  /**
   * Private; bind is the only caller, and only after all twelve lookups have succeeded.
   */
  private FragmentSettingsConnectionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView advancedSettings, @NonNull TextView changeAppIcons,
      @NonNull TextView deleteLanguagesModels, @NonNull TextView disableAccount,
      @NonNull TextView zalsanexVideoStore, @NonNull TextView manageEmailNotifications,
      @NonNull TextView managePushNotifications, @NonNull TextView manageSubscriptions,
      @NonNull TextView privacyChoices, @NonNull TextView privacyNotice, @NonNull TextView sendLogs,
      @NonNull TextView termsOfUse) {
    this.rootView = rootView;
    this.advancedSettings = advancedSettings;
    this.changeAppIcons = changeAppIcons;
    this.deleteLanguagesModels = deleteLanguagesModels;
    this.disableAccount = disableAccount;
    this.zalsanexVideoStore = zalsanexVideoStore;
    this.manageEmailNotifications = manageEmailNotifications;
    this.managePushNotifications = managePushNotifications;
    this.manageSubscriptions = manageSubscriptions;
    this.privacyChoices = privacyChoices;
    this.privacyNotice = privacyNotice;
    this.sendLogs = sendLogs;
    this.termsOfUse = termsOfUse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsConnectionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the layout's root are not applied; use the
    // three-argument form to get them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsConnectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the returned root is the inflated view and not the parent; when
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_settings_connections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsConnectionsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return; id keeps the id of
    // the view that was not found for the message below.
    missingId: {
      id = R.id.advanced_settings;
      // Lookups run in field order, starting with advanced_settings; when several ids are missing,
      // only the first one reached is reported.
      TextView advancedSettings = ViewBindings.findChildViewById(rootView, id);
      if (advancedSettings == null) {
        break missingId;
      }

      id = R.id.change_app_icons;
      TextView changeAppIcons = ViewBindings.findChildViewById(rootView, id);
      if (changeAppIcons == null) {
        break missingId;
      }

      id = R.id.delete_languages_models;
      TextView deleteLanguagesModels = ViewBindings.findChildViewById(rootView, id);
      if (deleteLanguagesModels == null) {
        break missingId;
      }

      id = R.id.disable_account;
      TextView disableAccount = ViewBindings.findChildViewById(rootView, id);
      if (disableAccount == null) {
        break missingId;
      }

      id = R.id.zalsanex_video_store;
      TextView zalsanexVideoStore = ViewBindings.findChildViewById(rootView, id);
      if (zalsanexVideoStore == null) {
        break missingId;
      }

      id = R.id.manage_email_notifications;
      TextView manageEmailNotifications = ViewBindings.findChildViewById(rootView, id);
      if (manageEmailNotifications == null) {
        break missingId;
      }

      id = R.id.manage_push_notifications;
      TextView managePushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (managePushNotifications == null) {
        break missingId;
      }

      id = R.id.manage_subscriptions;
      TextView manageSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptions == null) {
        break missingId;
      }

      id = R.id.privacy_choices;
      TextView privacyChoices = ViewBindings.findChildViewById(rootView, id);
      if (privacyChoices == null) {
        break missingId;
      }

      id = R.id.privacy_notice;
      TextView privacyNotice = ViewBindings.findChildViewById(rootView, id);
      if (privacyNotice == null) {
        break missingId;
      }

      id = R.id.send_logs;
      TextView sendLogs = ViewBindings.findChildViewById(rootView, id);
      if (sendLogs == null) {
        break missingId;
      }

      id = R.id.terms_of_use;
      TextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      // Reached only when none of the twelve lookups broke out; the cast needs the layout's root
      // to be a LinearLayout, otherwise a ClassCastException is thrown instead of the missing-view
      // error.
      return new FragmentSettingsConnectionsBinding((LinearLayout) rootView, advancedSettings,
          changeAppIcons, deleteLanguagesModels, disableAccount, zalsanexVideoStore,
          manageEmailNotifications, managePushNotifications, manageSubscriptions, privacyChoices,
          privacyNotice, sendLogs, termsOfUse);
    }
    // Example: with every id present except send_logs, the block is left at that check, id equals
    // R.id.send_logs, and the message ends with its resource name in the form
    // package:id/send_logs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
