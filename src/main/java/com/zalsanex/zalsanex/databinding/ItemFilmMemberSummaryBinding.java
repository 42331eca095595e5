package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;
import com.zalsanex.zalsanex.ui.views.RatingView;

/**
 * The binding class for the {@code item_film_member_summary.xml} layout file.
 */
public final class ItemFilmMemberSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView displayname;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final IncludeDividerBinding memberDivider;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final ConstraintLayout treasureHuntContainer;

  private ItemFilmMemberSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView displayname,
      @NonNull AvatarView memberAvatar, @NonNull IncludeDividerBinding memberDivider,
      @NonNull RatingView ratingView, @NonNull ConstraintLayout treasureHuntContainer) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.displayname = displayname;
    this.memberAvatar = memberAvatar;
    this.memberDivider = memberDivider;
    this.ratingView = ratingView;
    this.treasureHuntContainer = treasureHuntContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of view from an instance of {@link android.view.LayoutInflater}, as well as binding to the corresponding objects in the layout.
   * @param inflater the inflater to use to inflate the layout
   * @return a new binding instance
   */
  @NonNull
  public static ItemFilmMemberSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of view from an instance of {@link android.view.LayoutInflater}, as well as binding to the corresponding objects in the layout.
   * @param inflater the inflater to use to inflate the layout
   * @param parent the parent to attach the binding to
   * @param attachToParent whether to attach the new view to the parent directly
   * @return a new binding instance
   */
  @SuppressWarnings("InflateParams")
  @NonNull
  public static ItemFilmMemberSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout params come from parent while bind() still gets this
    // layout's root; a null parent with attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_film_member_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the corresponding objects in the layout, given the layout's root view.
   * @param rootView the root view of the layout
   * @return a new binding instance
   */
  @NonNull
  public static ItemFilmMemberSummaryBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break reports the first missing view in this order.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.displayname;
      TextView displayname = ViewBindings.findChildViewById(rootView, id);
      if (displayname == null) {
        break missingId;
      }

      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      // The divider is an included layout: the view found here is handed to
      // IncludeDividerBinding.bind, which needs its own children to be present.
      id = R.id.memberDivider;
      View memberDivider = ViewBindings.findChildViewById(rootView, id);
      if (memberDivider == null) {
        break missingId;
      }
      // A failure inside the included layout is thrown by IncludeDividerBinding.bind, not reported
      // through the id below.
      IncludeDividerBinding binding_memberDivider = IncludeDividerBinding.bind(memberDivider);

      id = R.id.ratingView;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      // The root view itself serves as the treasure hunt container.
      ConstraintLayout treasureHuntContainer = (ConstraintLayout) rootView;

      // treasureHuntContainer and the root are the same object, so changes made through either
      // affect both.
      return new ItemFilmMemberSummaryBinding((ConstraintLayout) rootView, contentLayout,
          displayname, memberAvatar, binding_memberDivider, ratingView, treasureHuntContainer);
    }
    // Turns the missing id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
