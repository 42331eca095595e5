/*
 * Binds the fragment_comments_container layout to typed view references: inflate builds the tree,
 * and bind looks up each required child by id and packs the results into one immutable object.
 * Callers read views through the public final fields and use getRoot to place the tree. The
 * constructor is private and is called only from bind after every lookup has returned non-null, so
 * no field is ever null. A missing view instead ends bind with a NullPointerException that names
 * its resource.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalsanex.zalsanex.R;

public final class FragmentCommentsContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout commentPolicyFooter;

  @NonNull
  public final FragmentContainerView commentsContainer;

  @NonNull
  public final LinearLayout commentsFooter;

  @NonNull
  public final ImageView commentsFooterIcon;

  @NonNull
  public final TextView commentsFooterText;

  /**
   * Holds the binding built from an included divider layout rather than a View. It is made in bind
   * from the view whose id is divider.
   */
  @NonNull
  public final IncludeDividerBinding divider;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout fabContainer;

  @NonNull
  public final ConstraintLayout listCommentsView;

  @NonNull
  public final TextView scrollToBottomButton;

  @NonNull
  public final LinearLayout scrollToBottomContainer;

  @NonNull
  public final TextView scrollToTopButton;

  /**
   * Arguments are matched by position. Adjacent parameters of the same type (three LinearLayouts,
   * three TextViews) would be swapped silently if bind passed them in a different order.
   */
  private FragmentCommentsContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout commentPolicyFooter,
      @NonNull FragmentContainerView commentsContainer, @NonNull LinearLayout commentsFooter,
      @NonNull ImageView commentsFooterIcon, @NonNull TextView commentsFooterText,
      @NonNull IncludeDividerBinding divider, @NonNull FloatingActionButton fab,
      @NonNull LinearLayout fabContainer, @NonNull ConstraintLayout listCommentsView,
      @NonNull TextView scrollToBottomButton, @NonNull LinearLayout scrollToBottomContainer,
      @NonNull TextView scrollToTopButton) {
    this.rootView = rootView;
    this.commentPolicyFooter = commentPolicyFooter;
    this.commentsContainer = commentsContainer;
    this.commentsFooter = commentsFooter;
    this.commentsFooterIcon = commentsFooterIcon;
    this.commentsFooterText = commentsFooterText;
    this.divider = divider;
    this.fab = fab;
    this.fabContainer = fabContainer;
    this.listCommentsView = listCommentsView;
    this.scrollToBottomButton = scrollToBottomButton;
    this.scrollToBottomContainer = scrollToBottomContainer;
    this.scrollToTopButton = scrollToTopButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToParent false, so the root's layout_ attributes are not turned
    // into LayoutParams, and the caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false builds LayoutParams suited to parent but leaves the
    // adding to the next step. With attachToParent true, parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_comments_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentsContainerBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by its resource name.
    int id;
    // Any null lookup breaks out with id still set to the failing id and skips the constructor;
    // views already found are dropped. For example, if comments_footer_icon is absent, four
    // lookups succeed, the fifth breaks, and the message names comments_footer_icon.
    missingId: {
      id = R.id.comment_policy_footer;
      ConstraintLayout commentPolicyFooter = ViewBindings.findChildViewById(rootView, id);
      if (commentPolicyFooter == null) {
        break missingId;
      }

      id = R.id.comments_container;
      FragmentContainerView commentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentsContainer == null) {
        break missingId;
      }

      id = R.id.comments_footer;
      LinearLayout commentsFooter = ViewBindings.findChildViewById(rootView, id);
      if (commentsFooter == null) {
        break missingId;
      }

      id = R.id.comments_footer_icon;
      ImageView commentsFooterIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentsFooterIcon == null) {
        break missingId;
      }

      id = R.id.comments_footer_text;
      TextView commentsFooterText = ViewBindings.findChildViewById(rootView, id);
      if (commentsFooterText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      // The include is found as a plain View and then wrapped by IncludeDividerBinding.bind. This
      // happens before fab is checked, so a later miss discards it.
      IncludeDividerBinding binding_divider = IncludeDividerBinding.bind(divider);

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fab_container;
      LinearLayout fabContainer = ViewBindings.findChildViewById(rootView, id);
      if (fabContainer == null) {
        break missingId;
      }

      // Not a lookup: listCommentsView is the root itself, so it is the same object that getRoot
      // returns. A root of any other type throws ClassCastException rather than the missing-view
      // exception.
      ConstraintLayout listCommentsView = (ConstraintLayout) rootView;

      id = R.id.scroll_to_bottom_button;
      TextView scrollToBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollToBottomButton == null) {
        break missingId;
      }

      id = R.id.scroll_to_bottom_container;
      LinearLayout scrollToBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollToBottomContainer == null) {
        break missingId;
      }

      id = R.id.scroll_to_top_button;
      TextView scrollToTopButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollToTopButton == null) {
        break missingId;
      }

      return new FragmentCommentsContainerBinding((ConstraintLayout) rootView, commentPolicyFooter,
          commentsContainer, commentsFooter, commentsFooterIcon, commentsFooterText, binding_divider,
          fab, fabContainer, listCommentsView, scrollToBottomButton, scrollToBottomContainer,
          scrollToTopButton);
    }
    // Reached only through a break. getResourceName turns id into its package:type/entry name, and
    // that name goes into the message in place of the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
