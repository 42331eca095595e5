/*
 * Binds the fragment_film_section_list layout to typed fields. Both inflate overloads build the
 * view tree and pass its root to bind, which finds the list and section title under that root or
 * throws on the first one missing.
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

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.WrapContentRecyclerView;

@SuppressWarnings("unused")
public final class FragmentFilmSectionListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WrapContentRecyclerView list;

  @NonNull
  public final TextView sectionTitle;

  private FragmentFilmSectionListBinding(@NonNull LinearLayout rootView,
      @NonNull WrapContentRecyclerView list, @NonNull TextView sectionTitle) {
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
  public static FragmentFilmSectionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmSectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, so bind gets the inflated root. A true
    // attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_film_section_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmSectionListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a missing sectionTitle is reported by its resource name
    // once list has been found.
    missingId: {
      id = R.id.list;
      // If the view with this ID is a plain RecyclerView rather than a WrapContentRecyclerView,
      // this assignment throws ClassCastException.
      WrapContentRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new FragmentFilmSectionListBinding((LinearLayout) rootView, list, sectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
