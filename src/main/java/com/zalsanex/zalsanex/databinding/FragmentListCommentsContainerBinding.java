/*
 * Gives typed access to the fragment_list_comments_container layout. The layout is a
 * ConstraintLayout root with a comment-policy footer, a comments container, a floating action
 * button and its container, scroll-to-top and scroll-to-bottom controls, and an included divider.
 * inflate creates the tree and passes its root to bind. bind looks up each child in a fixed order,
 * stops at the first one absent and throws with its resource name. The divider is kept as an
 * IncludeDividerBinding, and the root is stored both as rootView and as the public
 * listCommentsView field.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalsanex.zalsanex.R;

public final class FragmentListCommentsContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout commentPolicyFooter;

  @NonNull
  public final RelativeLayout commentsContainer;

  @NonNull
  public final ImageView commentsFooterIcon;

  @NonNull
  public final TextView commentsFooterText;

  /**
   * Typed as IncludeDividerBinding, not View: bind wraps the found divider1 view with
   * IncludeDividerBinding.bind before storing it here.
   */
  @NonNull
  public final IncludeDividerBinding divider1;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout fabContainer;

  /**
   * Holds the same object as rootView. bind fills it by casting the root rather than by searching
   * the children.
   */
  @NonNull
  public final ConstraintLayout listCommentsView;

  @NonNull
  public final TextView scrollToBottomButton;

  @NonNull
  public final TextView scrollToTopButton;

  @NonNull
  public final LinearLayout scrollToTopContainer;

  private FragmentListCommentsContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout commentPolicyFooter, @NonNull RelativeLayout commentsContainer,
      @NonNull ImageView commentsFooterIcon, @NonNull TextView commentsFooterText,
      @NonNull IncludeDividerBinding divider1, @NonNull FloatingActionButton fab,
      @NonNull LinearLayout fabContainer, @NonNull ConstraintLayout listCommentsView,
      @NonNull TextView scrollToBottomButton, @NonNull TextView scrollToTopButton,
      @NonNull LinearLayout scrollToTopContainer) {
    this.rootView = rootView;
    this.commentPolicyFooter = commentPolicyFooter;
    this.commentsContainer = commentsContainer;
    this.commentsFooterIcon = commentsFooterIcon;
    this.commentsFooterText = commentsFooterText;
    this.divider1 = divider1;
    this.fab = fab;
    this.fabContainer = fabContainer;
    this.listCommentsView = listCommentsView;
    this.scrollToBottomButton = scrollToBottomButton;
    this.scrollToTopButton = scrollToTopButton;
    this.scrollToTopContainer = scrollToTopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListCommentsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListCommentsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach the view. When attachToParent is true the root is
    // added with addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_list_comments_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListCommentsContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves it naming the missing child. The order is
    // footer, container, footer icon, footer text, divider1, fab, fab_container, then the three
    // scroll views.
    missingId: {
      id = R.id.comment_policy_footer;
      ConstraintLayout commentPolicyFooter = ViewBindings.findChildViewById(rootView, id);
      if (commentPolicyFooter == null) {
        break missingId;
      }

      id = R.id.comments_container;
      RelativeLayout commentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentsContainer == null) {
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

      id = R.id.divider1;
      // Found as a plain View because only its id is checked here; the binding built on the next
      // line provides the typed wrapper.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      // This runs before fab is looked up, so anything IncludeDividerBinding.bind throws escapes
      // before the remaining children are checked and does not go through the missingId path.
      IncludeDividerBinding binding_divider1 = IncludeDividerBinding.bind(divider1);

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

      // Taken from the root with no lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, before the scroll views are checked.
      ConstraintLayout listCommentsView = (ConstraintLayout) rootView;

      id = R.id.scroll_to_bottom_button;
      TextView scrollToBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollToBottomButton == null) {
        break missingId;
      }

      id = R.id.scroll_to_top_button;
      TextView scrollToTopButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollToTopButton == null) {
        break missingId;
      }

      id = R.id.scroll_to_top_container;
      LinearLayout scrollToTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollToTopContainer == null) {
        break missingId;
      }

      return new FragmentListCommentsContainerBinding((ConstraintLayout) rootView,
          commentPolicyFooter, commentsContainer, commentsFooterIcon, commentsFooterText,
          binding_divider1, fab, fabContainer, listCommentsView, scrollToBottomButton,
          scrollToTopButton, scrollToTopContainer);
    }
    // For example, if every view up to fab_container exists but scroll_to_bottom_button does not,
    // id holds that id and the message ends with id/scroll_to_bottom_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
