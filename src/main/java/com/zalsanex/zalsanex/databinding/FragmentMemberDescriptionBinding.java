/*
 * Binds R.layout.fragment_member_description to typed fields. inflate builds the view tree and
 * passes its root to bind, which finds three required views by id and fails with a
 * NullPointerException naming the first one absent. The root must be a RelativeLayout, because
 * bind casts it to that type before constructing the binding.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentMemberDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionView;

  /**
   * Typed only as View, so callers that need a specific widget type must cast it themselves.
   */
  @NonNull
  public final View expandedBio;

  @NonNull
  public final ImageView moreContentView;

  private FragmentMemberDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionView, @NonNull View expandedBio,
      @NonNull ImageView moreContentView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.expandedBio = expandedBio;
    this.moreContentView = moreContentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies the root's LayoutParams here. Attaching is done by addView
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_member_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberDescriptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup leaves the block by break with id set to that view's id, so the throw after
    // the block names it. Lookups run in the order description, expanded bio, more content, so if
    // the first two are both absent only descriptionView is reported.
    missingId: {
      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.expanded_bio;
      View expandedBio = ViewBindings.findChildViewById(rootView, id);
      if (expandedBio == null) {
        break missingId;
      }

      id = R.id.moreContentView;
      ImageView moreContentView = ViewBindings.findChildViewById(rootView, id);
      if (moreContentView == null) {
        break missingId;
      }

      return new FragmentMemberDescriptionBinding((RelativeLayout) rootView, descriptionView,
          expandedBio, moreContentView);
    }
    // Converts the int id into its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
