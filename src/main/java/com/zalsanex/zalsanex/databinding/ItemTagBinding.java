/*
 * Binds the item_tag layout, whose root is a ConstraintLayout holding a plain middle View, two
 * ImageViews and a TextView. inflate builds the tree and passes it to bind, which looks up all
 * four children by id in order and throws with the first missing id's resource name. The same bind
 * is also called by ItemTagRowBinding for its included subtree.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemTagBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View tagMiddle;

  @NonNull
  public final ImageView tagNose;

  @NonNull
  public final ImageView tagTail;

  @NonNull
  public final TextView textView;

  private ItemTagBinding(@NonNull ConstraintLayout rootView, @NonNull View tagMiddle,
      @NonNull ImageView tagNose, @NonNull ImageView tagTail, @NonNull TextView textView) {
    this.rootView = rootView;
    this.tagMiddle = tagMiddle;
    this.tagNose = tagNose;
    this.tagTail = tagTail;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only lends layout params here; the root is attached by hand afterwards, so the value
   * given to bind is the inflated root, never the parent.
   */
  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tagMiddle is looked up as a plain View, so a view of any type with this id satisfies the
      // check.
      id = R.id.tag_middle;
      View tagMiddle = ViewBindings.findChildViewById(rootView, id);
      if (tagMiddle == null) {
        break missingId;
      }

      id = R.id.tag_nose;
      ImageView tagNose = ViewBindings.findChildViewById(rootView, id);
      if (tagNose == null) {
        break missingId;
      }

      id = R.id.tag_tail;
      ImageView tagTail = ViewBindings.findChildViewById(rootView, id);
      if (tagTail == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type fails with
      // ClassCastException even when all four children were found.
      return new ItemTagBinding((ConstraintLayout) rootView, tagMiddle, tagNose, tagTail, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
