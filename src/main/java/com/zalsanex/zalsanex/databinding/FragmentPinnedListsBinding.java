/*
 * Binds the pinned lists layout: a RecyclerView and a TextView title inside a LinearLayout root.
 * Both inflate paths finish in bind, which looks the two up by ID, fails with a
 * NullPointerException naming the first one not found, and otherwise stores them in final fields.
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

public final class FragmentPinnedListsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView pinnedRecyclerView;

  @NonNull
  public final TextView sectionTitle;

  private FragmentPinnedListsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView pinnedRecyclerView, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.pinnedRecyclerView = pinnedRecyclerView;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinnedListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinnedListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, the only attach step is the addView below, which dereferences parent and so
    // needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pinned_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinnedListsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Searches pinnedRecyclerView, then section_title; this layout uses the snake_case
    // section_title ID, while the pinned reviews layout uses sectionTitle.
    missingId: {
      id = R.id.pinnedRecyclerView;
      RecyclerView pinnedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pinnedRecyclerView == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new FragmentPinnedListsBinding((LinearLayout) rootView, pinnedRecyclerView,
          sectionTitle);
    }
    // id still holds the last ID tried, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
