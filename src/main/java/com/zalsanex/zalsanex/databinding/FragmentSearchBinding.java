/*
 * Gives typed access to a ConstraintLayout screen with three views: a ViewPager2 container, a
 * RecyclerView for search terms, and a TabLayout. inflate creates the layout and calls bind. bind
 * finds all three by id and returns a binding only if every one is present.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zalsanex.zalsanex.R;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 searchContainer;

  @NonNull
  public final RecyclerView searchTermsRecyclerView;

  @NonNull
  public final TabLayout tabs;

  private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 searchContainer, @NonNull RecyclerView searchTermsRecyclerView,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.searchContainer = searchContainer;
    this.searchTermsRecyclerView = searchTermsRecyclerView;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since addView is called on it otherwise.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so bind receives the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Looks up the pager, then the term list, then the tabs; with the tabs missing, id still holds
    // R.id.tabs at the break.
    missingId: {
      id = R.id.search_container;
      ViewPager2 searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_terms_recycler_view;
      RecyclerView searchTermsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchTermsRecyclerView == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentSearchBinding((ConstraintLayout) rootView, searchContainer,
          searchTermsRecyclerView, tabs);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
