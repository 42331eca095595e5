/*
 * Binds the fragment_edit_list layout to typed references for its app bar, toolbar, name field,
 * entries list, buttons, progress indicators and three included dividers. inflate builds the tree
 * and passes it to bind. bind runs 21 lookups in a fixed order and wraps each divider in an
 * IncludeDividerBinding, then gives all results to the private constructor. The first view not
 * found ends bind with a NullPointerException naming that id, so a returned binding has every
 * field non-null.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;

public final class FragmentEditListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Declared as a plain View, so whatever widget carries backdropGradientView is accepted without
   * a cast failure.
   */
  @NonNull
  public final View backdropGradientView;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  /**
   * The three divider fields hold IncludeDividerBinding objects, each built in bind from the view
   * found under its own id.
   */
  @NonNull
  public final IncludeDividerBinding divider3;

  @NonNull
  public final IncludeDividerBinding divider4;

  @NonNull
  public final IncludeDividerBinding divider5;

  /**
   * Found by id beneath the root, so it is a descendant view and not the object that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout editListFragmentRoot;

  @NonNull
  public final Button entriesButton;

  @NonNull
  public final TextView entriesHeaderTextView;

  @NonNull
  public final RecyclerView entriesRecyclerView;

  @NonNull
  public final ConstraintLayout listEntriesLayout;

  @NonNull
  public final TextInputEditText listName;

  @NonNull
  public final TextInputLayout listNameLayout;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  @NonNull
  public final Button privateButton;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final ToggleButton rankedButton;

  @NonNull
  public final LinearProgressIndicator savingProgress;

  @NonNull
  public final LinearLayout tagButton;

  @NonNull
  public final TextView tagLabel;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; bind is its only caller. With 22 positional parameters, including three
   * IncludeDividerBinding, two LinearProgressIndicator and two ConstraintLayout in a row, the
   * argument order in bind must match this list, or same-typed views are swapped without any
   * compile error.
   */
  private FragmentEditListBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull View backdropGradientView, @NonNull AppCompatTextView descriptionTextView,
      @NonNull IncludeDividerBinding divider3, @NonNull IncludeDividerBinding divider4,
      @NonNull IncludeDividerBinding divider5, @NonNull ConstraintLayout editListFragmentRoot,
      @NonNull Button entriesButton, @NonNull TextView entriesHeaderTextView,
      @NonNull RecyclerView entriesRecyclerView, @NonNull ConstraintLayout listEntriesLayout,
      @NonNull TextInputEditText listName, @NonNull TextInputLayout listNameLayout,
      @NonNull ZalsanexSpinner loadingSpinner, @NonNull Button privateButton,
      @NonNull LinearProgressIndicator progressBar, @NonNull ToggleButton rankedButton,
      @NonNull LinearProgressIndicator savingProgress, @NonNull LinearLayout tagButton,
      @NonNull TextView tagLabel, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backdropGradientView = backdropGradientView;
    this.descriptionTextView = descriptionTextView;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.editListFragmentRoot = editListFragmentRoot;
    this.entriesButton = entriesButton;
    this.entriesHeaderTextView = entriesHeaderTextView;
    this.entriesRecyclerView = entriesRecyclerView;
    this.listEntriesLayout = listEntriesLayout;
    this.listName = listName;
    this.listNameLayout = listNameLayout;
    this.loadingSpinner = loadingSpinner;
    this.privateButton = privateButton;
    this.progressBar = progressBar;
    this.rankedButton = rankedButton;
    this.savingProgress = savingProgress;
    this.tagButton = tagButton;
    this.tagLabel = tagLabel;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes produce no LayoutParams and the
    // caller must attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the view is attached separately, by addView, and only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditListBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by its resource name.
    int id;
    // Lookups run in this fixed order, and the first null stops the block. For example, if
    // toolbar, the last id, is missing, 20 lookups succeed and three divider bindings are built,
    // yet all are discarded and the message names toolbar.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.backdropGradientView;
      View backdropGradientView = ViewBindings.findChildViewById(rootView, id);
      if (backdropGradientView == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }
      // The divider's binding is made at once, before the remaining lookups, so later checks still
      // run after it exists.
      IncludeDividerBinding binding_divider3 = IncludeDividerBinding.bind(divider3);

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider4 = IncludeDividerBinding.bind(divider4);

      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }
      IncludeDividerBinding binding_divider5 = IncludeDividerBinding.bind(divider5);

      id = R.id.edit_list_fragment_root;
      ConstraintLayout editListFragmentRoot = ViewBindings.findChildViewById(rootView, id);
      if (editListFragmentRoot == null) {
        break missingId;
      }

      id = R.id.entries_button;
      Button entriesButton = ViewBindings.findChildViewById(rootView, id);
      if (entriesButton == null) {
        break missingId;
      }

      id = R.id.entries_header_text_view;
      TextView entriesHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (entriesHeaderTextView == null) {
        break missingId;
      }

      id = R.id.entries_recycler_view;
      RecyclerView entriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (entriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.list_entries_layout;
      ConstraintLayout listEntriesLayout = ViewBindings.findChildViewById(rootView, id);
      if (listEntriesLayout == null) {
        break missingId;
      }

      id = R.id.list_name;
      TextInputEditText listName = ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.list_name_layout;
      TextInputLayout listNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (listNameLayout == null) {
        break missingId;
      }

      // Looked up as ZalsanexSpinner; a view of another type under this id would throw
      // ClassCastException at this assignment rather than take the missing-view path.
      id = R.id.loading_spinner;
      ZalsanexSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.private_button;
      Button privateButton = ViewBindings.findChildViewById(rootView, id);
      if (privateButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rankedButton;
      ToggleButton rankedButton = ViewBindings.findChildViewById(rootView, id);
      if (rankedButton == null) {
        break missingId;
      }

      id = R.id.saving_progress;
      LinearProgressIndicator savingProgress = ViewBindings.findChildViewById(rootView, id);
      if (savingProgress == null) {
        break missingId;
      }

      id = R.id.tagButton;
      LinearLayout tagButton = ViewBindings.findChildViewById(rootView, id);
      if (tagButton == null) {
        break missingId;
      }

      id = R.id.tagLabel;
      TextView tagLabel = ViewBindings.findChildViewById(rootView, id);
      if (tagLabel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all 21
      // lookups have succeeded.
      return new FragmentEditListBinding((ConstraintLayout) rootView, appBar, backdropGradientView,
          descriptionTextView, binding_divider3, binding_divider4, binding_divider5,
          editListFragmentRoot, entriesButton, entriesHeaderTextView, entriesRecyclerView,
          listEntriesLayout, listName, listNameLayout, loadingSpinner, privateButton, progressBar,
          rankedButton, savingProgress, tagButton, tagLabel, toolbar);
    }
    // Reached only by a break, so id still holds the first id that failed; getResourceName reports
    // it as a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
