/*
 * Binds the fragment_film_reviews layout to typed fields. Both inflate overloads build the view
 * tree and hand its root to bind. bind finds the all-reviews button, list, section title, tab
 * divider and tabs under that root, and throws on the first missing view. The root LinearLayout is
 * also exposed as filmReviewsWrapper, since bind takes that wrapper from the root rather than by
 * lookup.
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

import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.tabs.TabLayout;
import com.zalsanex.zalsanex.R;

@SuppressWarnings("unused")
public final class FragmentFilmReviewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allReviewsButton;

  @NonNull
  public final LinearLayout filmReviewsWrapper;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final MaterialDivider tabDivider;

  @NonNull
  public final TabLayout tabs;

  private FragmentFilmReviewsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allReviewsButton, @NonNull LinearLayout filmReviewsWrapper,
      @NonNull RecyclerView listView, @NonNull TextView sectionTitle,
      @NonNull MaterialDivider tabDivider, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.allReviewsButton = allReviewsButton;
    this.filmReviewsWrapper = filmReviewsWrapper;
    this.listView = listView;
    this.sectionTitle = sectionTitle;
    this.tabDivider = tabDivider;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmReviewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmReviewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false uses the parent only for layout parameters, so bind gets the
    // inflated root and not the parent. Attaching then needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_film_reviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmReviewsBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is recorded before its lookup. On a break, id names the first view not found, for
    // example tabDivider when allReviewsButton, listView and the title exist.
    missingId: {
      id = R.id.allReviewsButton;
      TextView allReviewsButton = ViewBindings.findChildViewById(rootView, id);
      if (allReviewsButton == null) {
        break missingId;
      }

      // The wrapper is the root itself, so it has no lookup and cannot be missing. A root of
      // another class throws ClassCastException here.
      LinearLayout filmReviewsWrapper = (LinearLayout) rootView;

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // This layout's title uses the ID section_title, unlike the sectionTitle ID looked up by the
      // other section bindings here; the field is still named sectionTitle.
      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.tabDivider;
      MaterialDivider tabDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabDivider == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new FragmentFilmReviewsBinding((LinearLayout) rootView, allReviewsButton,
          filmReviewsWrapper, listView, sectionTitle, tabDivider, tabs);
    }
    // getResourceName turns the ID held at the break into a package:type/entry name, so the
    // message shows which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
