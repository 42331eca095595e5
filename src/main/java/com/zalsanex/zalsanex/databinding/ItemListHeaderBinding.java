/*
 * Binds the item_list_header layout, the largest in this group, with twelve child views under a
 * RelativeLayout root. Its children are five ImageViews, a FrameLayout, two ConstraintLayout
 * containers, two nested RelativeLayouts and two TextViews. The three-argument inflate creates the
 * tree, and bind walks the twelve ids in a fixed order and stops at the first missing one. Only a
 * complete set reaches the private constructor, so once a binding exists every public field is
 * non-null and final.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemListHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clonedButton;

  /**
   * Declared as a FrameLayout, so the view under collaborators_view must be a FrameLayout or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final FrameLayout collaboratorsView;

  @NonNull
  public final RelativeLayout contentsContainer;

  @NonNull
  public final RelativeLayout descriptionLayout;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ImageView hasNotesIcon;

  @NonNull
  public final ConstraintLayout iconsContainer;

  @NonNull
  public final ImageView layoutButton;

  @NonNull
  public final ConstraintLayout listBackdropContainer;

  @NonNull
  public final ImageView listBackdropImageview;

  @NonNull
  public final ImageView moreContentView;

  @NonNull
  public final TextView titleView;

  /**
   * Arguments follow the same order as the lookups in bind. Eleven of the twelve share a type with
   * another argument, so swapping two of them would still compile but wire the wrong view to a
   * field.
   */
  private ItemListHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView clonedButton, @NonNull FrameLayout collaboratorsView,
      @NonNull RelativeLayout contentsContainer, @NonNull RelativeLayout descriptionLayout,
      @NonNull TextView descriptionView, @NonNull ImageView hasNotesIcon,
      @NonNull ConstraintLayout iconsContainer, @NonNull ImageView layoutButton,
      @NonNull ConstraintLayout listBackdropContainer, @NonNull ImageView listBackdropImageview,
      @NonNull ImageView moreContentView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.clonedButton = clonedButton;
    this.collaboratorsView = collaboratorsView;
    this.contentsContainer = contentsContainer;
    this.descriptionLayout = descriptionLayout;
    this.descriptionView = descriptionView;
    this.hasNotesIcon = hasNotesIcon;
    this.iconsContainer = iconsContainer;
    this.layoutButton = layoutButton;
    this.listBackdropContainer = listBackdropContainer;
    this.listBackdropImageview = listBackdropImageview;
    this.moreContentView = moreContentView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller must add getRoot() to a view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the inflater returns the header root and not the parent.
    // When attachToParent is true the header is added as the parent's last child, and a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is then reported in the exception.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so after a break id still holds the failed
      // lookup. With cloned_button present but collaborators_view absent, the message names
      // collaborators_view.
      id = R.id.cloned_button;
      ImageView clonedButton = ViewBindings.findChildViewById(rootView, id);
      if (clonedButton == null) {
        break missingId;
      }

      id = R.id.collaborators_view;
      FrameLayout collaboratorsView = ViewBindings.findChildViewById(rootView, id);
      if (collaboratorsView == null) {
        break missingId;
      }

      id = R.id.contents_container;
      RelativeLayout contentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentsContainer == null) {
        break missingId;
      }

      id = R.id.description_layout;
      RelativeLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.has_notes_icon;
      ImageView hasNotesIcon = ViewBindings.findChildViewById(rootView, id);
      if (hasNotesIcon == null) {
        break missingId;
      }

      id = R.id.icons_container;
      ConstraintLayout iconsContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconsContainer == null) {
        break missingId;
      }

      id = R.id.layout_button;
      ImageView layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.list_backdrop_container;
      ConstraintLayout listBackdropContainer = ViewBindings.findChildViewById(rootView, id);
      if (listBackdropContainer == null) {
        break missingId;
      }

      // list_backdrop_container and list_backdrop_imageview are each looked up from the root, so
      // bind succeeds whether or not the image sits inside the container.
      id = R.id.list_backdrop_imageview;
      ImageView listBackdropImageview = ViewBindings.findChildViewById(rootView, id);
      if (listBackdropImageview == null) {
        break missingId;
      }

      id = R.id.moreContentView;
      ImageView moreContentView = ViewBindings.findChildViewById(rootView, id);
      if (moreContentView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout root; reaching this line means all twelve lookups
      // returned non-null views.
      return new ItemListHeaderBinding((RelativeLayout) rootView, clonedButton,
          collaboratorsView, contentsContainer, descriptionLayout, descriptionView,
          hasNotesIcon, iconsContainer, layoutButton, listBackdropContainer,
          listBackdropImageview, moreContentView, titleView);
    }
    // getResourceName itself throws Resources.NotFoundException if these resources do not know the
    // id, and that exception then replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
