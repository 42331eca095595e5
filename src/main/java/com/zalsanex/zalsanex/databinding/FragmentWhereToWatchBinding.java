/*
 * Holds typed references to the views of the fragment_where_to_watch layout, whose root must be a
 * LinearLayout. Both inflate methods inflate that layout and pass its root to bind. bind looks up
 * each required child by id in a fixed order, wraps the included divider in an
 * IncludeDividerBinding, and hands everything to the private constructor. If any lookup returns
 * null, bind throws a NullPointerException naming the first missing id, so a caller gets either a
 * fully populated binding or none.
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

public final class FragmentWhereToWatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView forwardArrow;

  @NonNull
  public final ConstraintLayout fragmentView;

  @NonNull
  public final ImageView icStartImageview0;

  @NonNull
  public final ImageView icStartImageview1;

  @NonNull
  public final ImageView icStartImageview2;

  @NonNull
  public final ImageView icStartImageview3;

  @NonNull
  public final ImageView icStartImageview4;

  /**
   * Nested binding for the included divider rather than a raw view, built in bind from the child
   * whose id is include.
   */
  @NonNull
  public final IncludeDividerBinding include;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final LinearLayout ownBadgeLabel;

  @NonNull
  public final LinearLayout servicesContainer;

  /**
   * Private, so bind is the only way to create an instance, and it passes a non-null view for
   * every field.
   */
  private FragmentWhereToWatchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView forwardArrow, @NonNull ConstraintLayout fragmentView,
      @NonNull ImageView icStartImageview0, @NonNull ImageView icStartImageview1,
      @NonNull ImageView icStartImageview2, @NonNull ImageView icStartImageview3,
      @NonNull ImageView icStartImageview4, @NonNull IncludeDividerBinding include,
      @NonNull TextView leftLabel, @NonNull LinearLayout ownBadgeLabel,
      @NonNull LinearLayout servicesContainer) {
    this.rootView = rootView;
    this.forwardArrow = forwardArrow;
    this.fragmentView = fragmentView;
    this.icStartImageview0 = icStartImageview0;
    this.icStartImageview1 = icStartImageview1;
    this.icStartImageview2 = icStartImageview2;
    this.icStartImageview3 = icStartImageview3;
    this.icStartImageview4 = icStartImageview4;
    this.include = include;
    this.leftLabel = leftLabel;
    this.ownBadgeLabel = ownBadgeLabel;
    this.servicesContainer = servicesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhereToWatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated with no parent to take layout params
    // from and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhereToWatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root itself afterwards, so the root
    // returned is the layout's own and not the parent; the parent still supplies layout params. If
    // attachToParent is true and parent is null, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_where_to_watch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhereToWatchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that was not
    // found. For example, if forward_arrow and fragment_view are found but ic_start_imageview_0 is
    // absent, the exception names ic_start_imageview_0 and the remaining lookups never run.
    missingId: {
      id = R.id.forward_arrow;
      ImageView forwardArrow = ViewBindings.findChildViewById(rootView, id);
      if (forwardArrow == null) {
        break missingId;
      }

      id = R.id.fragment_view;
      ConstraintLayout fragmentView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentView == null) {
        break missingId;
      }

      id = R.id.ic_start_imageview_0;
      ImageView icStartImageview0 = ViewBindings.findChildViewById(rootView, id);
      if (icStartImageview0 == null) {
        break missingId;
      }

      id = R.id.ic_start_imageview_1;
      ImageView icStartImageview1 = ViewBindings.findChildViewById(rootView, id);
      if (icStartImageview1 == null) {
        break missingId;
      }

      id = R.id.ic_start_imageview_2;
      ImageView icStartImageview2 = ViewBindings.findChildViewById(rootView, id);
      if (icStartImageview2 == null) {
        break missingId;
      }

      id = R.id.ic_start_imageview_3;
      ImageView icStartImageview3 = ViewBindings.findChildViewById(rootView, id);
      if (icStartImageview3 == null) {
        break missingId;
      }

      id = R.id.ic_start_imageview_4;
      ImageView icStartImageview4 = ViewBindings.findChildViewById(rootView, id);
      if (icStartImageview4 == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The included layout's root is found by the include tag's id, and
      // IncludeDividerBinding.bind casts it to FrameLayout; any other root type there fails with a
      // ClassCastException rather than the missing-view message.
      IncludeDividerBinding binding_include = IncludeDividerBinding.bind(include);

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.own_badge_label;
      LinearLayout ownBadgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (ownBadgeLabel == null) {
        break missingId;
      }

      id = R.id.services_container;
      LinearLayout servicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (servicesContainer == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws a ClassCastException if
      // the view passed to bind is not a LinearLayout.
      return new FragmentWhereToWatchBinding((LinearLayout) rootView, forwardArrow, fragmentView,
          icStartImageview0, icStartImageview1, icStartImageview2, icStartImageview3,
          icStartImageview4, binding_include, leftLabel, ownBadgeLabel, servicesContainer);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
