/*
 * Wraps R.layout.fragment_member_favorites, whose LinearLayout root holds one required child,
 * favoritesPosterLayout. inflate creates the tree and calls bind, which finds that child by id. If
 * the child is missing, bind throws a NullPointerException naming its id; otherwise it builds the
 * binding.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentMemberFavoritesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout favoritesPosterLayout;

  private FragmentMemberFavoritesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout favoritesPosterLayout) {
    this.rootView = rootView;
    this.favoritesPosterLayout = favoritesPosterLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not applied as LayoutParams until the view
    // is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_member_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberFavoritesBinding bind(@NonNull View rootView) {
    // With only one view to find, a plain if takes the place of the labeled block in the sibling
    // bindings. A missing view ends the same way, with a NullPointerException naming the id.
    int id = R.id.favoritesPosterLayout;
    LinearLayout favoritesPosterLayout = ViewBindings.findChildViewById(rootView, id);
    if (favoritesPosterLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the view passed in to be a LinearLayout.
    return new FragmentMemberFavoritesBinding((LinearLayout) rootView, favoritesPosterLayout);
  }
}
