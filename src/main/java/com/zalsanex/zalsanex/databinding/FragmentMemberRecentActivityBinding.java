/*
 * Gives typed access to the member recent-activity layout: two LinearLayout sections and one
 * included text row wrapped in its own binding. The inflate overloads inflate the layout and pass
 * its root to bind, which resolves the three children in order and throws naming the first one
 * missing, so a returned binding always has every field set.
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

public final class FragmentMemberRecentActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout memberRecentActivityLayout;

  @NonNull
  public final LinearLayout memberRecentActivityPosterLayout;

  /**
   * Nested binding for the included row; the row's own views are reached through it, not through
   * this class.
   */
  @NonNull
  public final ItemTextRowBinding moreActivityRow;

  private FragmentMemberRecentActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout memberRecentActivityLayout,
      @NonNull LinearLayout memberRecentActivityPosterLayout,
      @NonNull ItemTextRowBinding moreActivityRow) {
    this.rootView = rootView;
    this.memberRecentActivityLayout = memberRecentActivityLayout;
    this.memberRecentActivityPosterLayout = memberRecentActivityPosterLayout;
    this.moreActivityRow = moreActivityRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberRecentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberRecentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the layout's own root for bind; attaching
    // afterwards, when asked, requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_member_recent_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberRecentActivityBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A successful pass returns inside the block; reaching the code after it means a break left id
    // on the view that was not found.
    missingId: {
      id = R.id.member_recent_activity_layout;
      LinearLayout memberRecentActivityLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberRecentActivityLayout == null) {
        break missingId;
      }

      id = R.id.member_recent_activity_poster_layout;
      LinearLayout memberRecentActivityPosterLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberRecentActivityPosterLayout == null) {
        break missingId;
      }

      id = R.id.more_activity_row;
      // Looked up as a plain View because the include is wrapped next, and the wrap runs only once
      // this lookup has succeeded.
      View moreActivityRow = ViewBindings.findChildViewById(rootView, id);
      if (moreActivityRow == null) {
        break missingId;
      }
      ItemTextRowBinding binding_moreActivityRow = ItemTextRowBinding.bind(moreActivityRow);

      // The cast assumes the layout's root is a LinearLayout and throws ClassCastException
      // otherwise.
      return new FragmentMemberRecentActivityBinding((LinearLayout) rootView,
          memberRecentActivityLayout, memberRecentActivityPosterLayout, binding_moreActivityRow);
    }
    // Converts the failing id to its resource name, e.g. one ending in id/more_activity_row when
    // only that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
