/*
 * Binds the fragment_logentries_list layout, a LinearLayout root holding a RecyclerView and a
 * section title TextView, to typed fields. inflate creates the tree and hands its root to bind,
 * which looks up both children and returns a binding. If either child is absent, bind throws a
 * NullPointerException that names it.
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

public final class FragmentLogentriesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView sectionTitle;

  private FragmentLogentriesListBinding(@NonNull LinearLayout rootView,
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
  public static FragmentLogentriesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogentriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params for the root while attachment stays
    // off. The addView call below does the attaching and fails if attachToParent is true but
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_logentries_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogentriesListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Children are checked in declaration order: listView first, then sectionTitle. Whichever
    // lookup fails first leaves its id in id, and the break skips the return.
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

      // This cast succeeds only when the layout's root is a LinearLayout; otherwise
      // ClassCastException is thrown even though both children were found.
      return new FragmentLogentriesListBinding((LinearLayout) rootView, listView, sectionTitle);
    }
    // getResourceName turns the failing id into a package:id/entry name. A layout lacking listView
    // yields a message ending in id/listView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
