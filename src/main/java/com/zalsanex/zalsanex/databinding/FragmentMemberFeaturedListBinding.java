/*
 * Holds the views of R.layout.fragment_member_featured_list: a title TextView, a body TextView and
 * a RecyclerView. inflate creates the layout and passes its root to bind, which resolves all three
 * by id before constructing the binding. The RecyclerView is only referenced here. No adapter or
 * layout manager is set on it.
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

public final class FragmentMemberFeaturedListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listBodyTextView;

  @NonNull
  public final RecyclerView listRecyclerView;

  @NonNull
  public final TextView listTitleTextView;

  private FragmentMemberFeaturedListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listBodyTextView, @NonNull RecyclerView listRecyclerView,
      @NonNull TextView listTitleTextView) {
    this.rootView = rootView;
    this.listBodyTextView = listBodyTextView;
    this.listRecyclerView = listRecyclerView;
    this.listTitleTextView = listTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberFeaturedListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberFeaturedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent only after inflation, and only when attachToParent is true, in
    // which case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_member_featured_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberFeaturedListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run body, recycler, title. Whichever first returns null exits the block with id
    // still naming it, and the code after the block turns that id into the exception message.
    missingId: {
      id = R.id.list_body_text_view;
      TextView listBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (listBodyTextView == null) {
        break missingId;
      }

      id = R.id.list_recycler_view;
      RecyclerView listRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerView == null) {
        break missingId;
      }

      id = R.id.list_title_text_view;
      TextView listTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (listTitleTextView == null) {
        break missingId;
      }

      // Only reached when all three views were found. The root is cast to LinearLayout, which
      // throws ClassCastException for any other root type.
      return new FragmentMemberFeaturedListBinding((LinearLayout) rootView, listBodyTextView,
          listRecyclerView, listTitleTextView);
    }
    // The name has the form package:id/entry, for example ending in id/list_recycler_view when
    // that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
