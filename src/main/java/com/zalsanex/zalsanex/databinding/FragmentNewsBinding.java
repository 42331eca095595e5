/*
 * Binds the fragment_news layout, a LinearLayout root containing a RecyclerView and a section
 * title TextView, to typed fields. inflate builds the view tree and passes its root to bind. bind
 * checks both children in order and throws a NullPointerException naming the first one missing.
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

public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView sectionTitle;

  private FragmentNewsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView listView,
      @NonNull TextView sectionTitle) {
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
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params, with attachment off. The following addView attaches
    // manually and fails with a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // listView is looked up before sectionTitle, and id is updated before each lookup. If only
    // sectionTitle is absent, id ends as R.id.sectionTitle when the break jumps out.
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

      // The unchecked cast assumes the root element is a LinearLayout; any other root throws
      // ClassCastException here.
      return new FragmentNewsBinding((LinearLayout) rootView, listView, sectionTitle);
    }
    // The message is the fixed prefix plus the package:id/entry name. For example, a missing
    // listView gives one ending in id/listView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
