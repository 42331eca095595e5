/*
 * Binds the favorites settings layout, a LinearLayout holding an included divider and a
 * RecyclerView, and exposes both as final fields. inflate builds the tree and passes it to bind,
 * which throws on the first of the two ids it cannot find.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentSettingsFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding of the included divider, built from the include's view once it is found.
   */
  @NonNull
  public final IncludeDividerBinding divider1;

  @NonNull
  public final RecyclerView settingsFavoritesListView;

  private FragmentSettingsFavoriteBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeDividerBinding divider1,
      @NonNull RecyclerView settingsFavoritesListView) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.settingsFavoritesListView = settingsFavoritesListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsFavoriteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The divider is checked before the list, so if both are missing the message names divider1.
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider1 = IncludeDividerBinding.bind(divider1);

      id = R.id.settings_favorites_list_view;
      RecyclerView settingsFavoritesListView = ViewBindings.findChildViewById(rootView, id);
      if (settingsFavoritesListView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; the RecyclerView is handed over as found, with no
      // adapter or layout manager set here.
      return new FragmentSettingsFavoriteBinding((LinearLayout) rootView, binding_divider1,
          settingsFavoritesListView);
    }
    // Example: a layout lacking settings_favorites_list_view leaves id at that value, giving a
    // message ending in a name of the form package:id/settings_favorites_list_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
