/*
 * Wraps the fragment_review_comments layout, a LinearLayout root with a RecyclerView and a section
 * title TextView, in a typed binding. inflate creates the tree and calls bind, which finds both
 * children by id or throws, naming the first absent one.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentReviewCommentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView sectionTitle;

  private FragmentReviewCommentsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView listView, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.listView = listView;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReviewCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root layout params from the container
    // without adding it. Adding, when requested, happens at addView, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_review_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewCommentsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The two lookups run in a fixed order, and id is overwritten before each one. When both
    // children are missing, only listView is reported because the break happens at its check.
    missingId: {
      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The layout's root has to be a LinearLayout for this cast; a different root class throws
      // ClassCastException.
      return new FragmentReviewCommentsBinding((LinearLayout) rootView, listView, sectionTitle);
    }
    // getResourceName expands the missing id to its package:id/entry form, which is appended to
    // the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
