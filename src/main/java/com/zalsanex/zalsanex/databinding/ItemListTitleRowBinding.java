/*
 * Binds the item_list_title_row layout, whose root must be a ConstraintLayout, to typed fields for
 * its views. One of these fields, include, is a nested IncludeDividerBinding built from the view
 * with id include rather than a plain view. bind looks up the six ids in declaration order and
 * builds the outer binding only when all are present. Otherwise it throws with the first missing
 * id's resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemListTitleRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkmark;

  /**
   * A nested binding rather than a View, so callers reach the included layout's views through this
   * object's own fields.
   */
  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final ImageView sharePolicyIcon;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final LinearLayout textContent;

  @NonNull
  public final TextView titleView;

  private ItemListTitleRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView checkmark,
      @NonNull IncludeDividerBinding include, @NonNull ImageView sharePolicyIcon,
      @NonNull TextView subtitleView, @NonNull LinearLayout textContent,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.checkmark = checkmark;
    this.include = include;
    this.sharePolicyIcon = sharePolicyIcon;
    this.subtitleView = subtitleView;
    this.textContent = textContent;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListTitleRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListTitleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root, not the parent, reaches bind. parent is
    // used only for layout parameters, and addView attaches when asked.
    View root = inflater.inflate(R.layout.item_list_title_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListTitleRowBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.checkmark;
      ImageView checkmark = ViewBindings.findChildViewById(rootView, id);
      if (checkmark == null) {
        break missingId;
      }

      id = R.id.include;
      // Fetched as a plain View because it is the root of an included layout, which the nested
      // binding's bind then resolves.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The nested binding is built before the remaining ids are checked. If a later view such as
      // share_policy_icon is missing, this binding is discarded and the method throws.
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.share_policy_icon;
      ImageView sharePolicyIcon = ViewBindings.findChildViewById(rootView, id);
      if (sharePolicyIcon == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.text_content;
      LinearLayout textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Receives the nested binding, not the raw include view. The cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ItemListTitleRowBinding((ConstraintLayout) rootView, checkmark, binding_include,
          sharePolicyIcon, subtitleView, textContent, titleView);
    }
    // For example, if checkmark and include are present but subtitle_view is missing, id holds
    // R.id.subtitle_view and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
