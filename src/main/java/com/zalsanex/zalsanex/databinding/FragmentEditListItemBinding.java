/*
 * Wraps one inflated edit-list-item layout and holds typed references to its views, so callers do
 * not repeat id lookups. An instance comes from either inflate overload, which inflates the layout
 * and passes the root to bind, or from bind called on a view that already exists. bind resolves
 * each required child in a fixed order and throws a NullPointerException naming the first id it
 * cannot find, so a returned binding never holds a null field. All fields are final, so one
 * binding describes exactly one inflation.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

public final class FragmentEditListItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which satisfies the ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView descriptionTextView;

  /**
   * The four dividers are stored as nested IncludeDividerBinding objects that bind builds from the
   * found include roots, not as raw views.
   */
  @NonNull
  public final IncludeDividerBinding divider0;

  @NonNull
  public final IncludeDividerBinding divider1;

  @NonNull
  public final IncludeDividerBinding divider2;

  @NonNull
  public final IncludeDividerBinding divider3;

  @NonNull
  public final RelativeLayout filmButton;

  @NonNull
  public final TextView filmTitleView;

  @NonNull
  public final EditText listPositionEditText;

  @NonNull
  public final TextView listPositionLabel;

  @NonNull
  public final LinearLayout listPositionView;

  @NonNull
  public final PosterView posterView;

  @NonNull
  public final MaterialSwitch spoilersSwitch;

  @NonNull
  public final RelativeLayout spoilersView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the only caller, and it passes each argument only after checking it for
   * null.
   */
  private FragmentEditListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView descriptionTextView,
      @NonNull IncludeDividerBinding divider0, @NonNull IncludeDividerBinding divider1,
      @NonNull IncludeDividerBinding divider2, @NonNull IncludeDividerBinding divider3,
      @NonNull RelativeLayout filmButton, @NonNull TextView filmTitleView,
      @NonNull EditText listPositionEditText, @NonNull TextView listPositionLabel,
      @NonNull LinearLayout listPositionView, @NonNull PosterView posterView,
      @NonNull MaterialSwitch spoilersSwitch, @NonNull RelativeLayout spoilersView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.descriptionTextView = descriptionTextView;
    this.divider0 = divider0;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.filmButton = filmButton;
    this.filmTitleView = filmTitleView;
    this.listPositionEditText = listPositionEditText;
    this.listPositionLabel = listPositionLabel;
    this.listPositionView = listPositionView;
    this.posterView = posterView;
    this.spoilersSwitch = spoilersSwitch;
    this.spoilersView = spoilersView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached anywhere.
   */
  @NonNull
  public static FragmentEditListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because addView is
   * called on it.
   */
  @NonNull
  public static FragmentEditListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so a given parent only supplies layout params; the explicit
    // addView below does the attaching, and the returned binding still wraps the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_edit_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below, with id still holding
    // the failing resource; reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.divider0;
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }
      // The include root is null-checked as a plain View before the nested bind runs, so a missing
      // include is reported under R.id.divider0 itself.
      IncludeDividerBinding binding_divider0 = IncludeDividerBinding.bind(divider0);

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider1 = IncludeDividerBinding.bind(divider1);

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider2 = IncludeDividerBinding.bind(divider2);

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider3 = IncludeDividerBinding.bind(divider3);

      id = R.id.filmButton;
      RelativeLayout filmButton = ViewBindings.findChildViewById(rootView, id);
      if (filmButton == null) {
        break missingId;
      }

      id = R.id.filmTitleView;
      TextView filmTitleView = ViewBindings.findChildViewById(rootView, id);
      if (filmTitleView == null) {
        break missingId;
      }

      id = R.id.listPositionEditText;
      EditText listPositionEditText = ViewBindings.findChildViewById(rootView, id);
      if (listPositionEditText == null) {
        break missingId;
      }

      id = R.id.list_position_label;
      TextView listPositionLabel = ViewBindings.findChildViewById(rootView, id);
      if (listPositionLabel == null) {
        break missingId;
      }

      id = R.id.listPositionView;
      LinearLayout listPositionView = ViewBindings.findChildViewById(rootView, id);
      if (listPositionView == null) {
        break missingId;
      }

      id = R.id.posterView;
      PosterView posterView = ViewBindings.findChildViewById(rootView, id);
      if (posterView == null) {
        break missingId;
      }

      id = R.id.spoilersSwitch;
      MaterialSwitch spoilersSwitch = ViewBindings.findChildViewById(rootView, id);
      if (spoilersSwitch == null) {
        break missingId;
      }

      id = R.id.spoilersView;
      RelativeLayout spoilersView = ViewBindings.findChildViewById(rootView, id);
      if (spoilersView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here even after every lookup has passed.
      return new FragmentEditListItemBinding((ConstraintLayout) rootView, appBar,
          descriptionTextView, binding_divider0, binding_divider1, binding_divider2,
          binding_divider3, filmButton, filmTitleView, listPositionEditText, listPositionLabel,
          listPositionView, posterView, spoilersSwitch, spoilersView, toolbar);
    }
    // Example: if posterView is absent, id was set to R.id.posterView just before its check, so
    // the message names that resource, and the later checks such as spoilersSwitch are never
    // reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
