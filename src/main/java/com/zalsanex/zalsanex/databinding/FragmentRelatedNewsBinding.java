/*
 * Binds the related-news layout: a ViewPager2 named list and a section title TextView under a
 * LinearLayout root. inflate produces the view tree and delegates to bind, which looks up each
 * view and throws a NullPointerException naming the first missing id.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalsanex.zalsanex.R;

public final class FragmentRelatedNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The pager's content comes from whatever adapter the caller sets; this class only finds the
   * view.
   */
  @NonNull
  public final ViewPager2 list;

  @NonNull
  public final TextView sectionTitle;

  private FragmentRelatedNewsBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 list,
      @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.list = list;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRelatedNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRelatedNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then optionally attached, so both inflate overloads share one path into
    // bind.
    View root = inflater.inflate(R.layout.fragment_related_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRelatedNewsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      ViewPager2 list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Reached only when list was found; if this lookup fails, id names sectionTitle in the
      // error.
      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new FragmentRelatedNewsBinding((LinearLayout) rootView, list, sectionTitle);
    }
    // id holds whichever lookup failed, because each check breaks out right after assigning it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
