/*
 * Holds the description, title and title stack of the item_video_store_shelf_title layout, whose
 * root is a ConstraintLayout, so getRoot is typed to return that class. inflate creates the tree
 * and calls bind, which requires all three views and reports the first one missing by resource
 * name.
 */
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

public final class ItemVideoStoreShelfTitleBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, unlike the LinearLayout roots of the other item holders, and bind
   * casts to match.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleStack;

  private ItemVideoStoreShelfTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull TextView title, @NonNull LinearLayout titleStack) {
    this.rootView = rootView;
    this.description = description;
    this.title = title;
    this.titleStack = titleStack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoStoreShelfTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoStoreShelfTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root because attachToRoot is false; the optional addView afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_video_store_shelf_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoStoreShelfTitleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Checks run description, title, title_stack; if both title and title_stack are missing, the
      // message names title.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_stack;
      LinearLayout titleStack = ViewBindings.findChildViewById(rootView, id);
      if (titleStack == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout, for instance a LinearLayout from a different
      // layout, fails this cast with ClassCastException.
      return new ItemVideoStoreShelfTitleBinding((ConstraintLayout) rootView, description, title,
          titleStack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
