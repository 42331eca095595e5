/*
 * Wraps the item_check_row layout, a LinearLayout root with several image views, a text label and
 * an included divider, behind final typed fields. inflate builds the view tree and passes it to
 * bind; bind resolves each required id in a fixed order and either returns a binding whose views
 * were all null-checked or throws. The divider is not exposed as a raw view but as its own nested
 * binding, built inside bind from the view found under the include id.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemCheckRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkmark;

  @NonNull
  public final ImageView exclude;

  @NonNull
  public final ImageView icStartImageview;

  /**
   * Holds the nested binding made from the included view, not that view itself.
   */
  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final ImageView navRowChevron;

  private ItemCheckRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkmark,
      @NonNull ImageView exclude, @NonNull ImageView icStartImageview,
      @NonNull IncludeDividerBinding include, @NonNull TextView leftLabel,
      @NonNull ImageView navRowChevron) {
    this.rootView = rootView;
    this.checkmark = checkmark;
    this.exclude = exclude;
    this.icStartImageview = icStartImageview;
    this.include = include;
    this.leftLabel = leftLabel;
    this.navRowChevron = navRowChevron;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params for the root while false defers attaching; the flag is applied
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_check_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckRowBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Ids are checked in the order written; if both exclude and leftLabel are absent, the block
      // is left at exclude, so id still holds exclude's id and only exclude is named in the
      // exception.
      id = R.id.checkmark;
      ImageView checkmark = ViewBindings.findChildViewById(rootView, id);
      if (checkmark == null) {
        break missingId;
      }

      id = R.id.exclude;
      ImageView exclude = ViewBindings.findChildViewById(rootView, id);
      if (exclude == null) {
        break missingId;
      }

      id = R.id.ic_start_imageview;
      ImageView icStartImageview = ViewBindings.findChildViewById(rootView, id);
      if (icStartImageview == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The included view is wrapped as soon as it is found; if that nested bind throws, the ids
      // after it are never checked.
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.nav_row_chevron;
      ImageView navRowChevron = ViewBindings.findChildViewById(rootView, id);
      if (navRowChevron == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is handed a root that is not a LinearLayout.
      return new ItemCheckRowBinding((LinearLayout) rootView, checkmark, exclude, icStartImageview,
          binding_include, leftLabel, navRowChevron);
    }
    // getResourceName turns the int id into a readable name ending in id/ and the entry, such as
    // id/leftLabel; it throws Resources.NotFoundException itself if these resources don't know the
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
