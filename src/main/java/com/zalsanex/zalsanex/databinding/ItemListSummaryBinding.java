/*
 * Exposes typed, never-null references to the seven named children of the item_list_summary
 * layout, whose root must be a LinearLayout. Both inflate overloads end in bind, and callers
 * holding an already inflated view can call bind directly. bind resolves the ids in a fixed order
 * and calls the private constructor only when all of them are found, so no instance is ever built
 * with a missing view.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;

public final class ItemListSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listDescriptionTextView;

  @NonNull
  public final RecyclerView listPreviewsView;

  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final TextView numberOfFilms;

  @NonNull
  public final ImageView privateIcon;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView username;

  private ItemListSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listDescriptionTextView, @NonNull RecyclerView listPreviewsView,
      @NonNull AvatarView memberAvatar, @NonNull TextView numberOfFilms,
      @NonNull ImageView privateIcon, @NonNull TextView titleView, @NonNull TextView username) {
    this.rootView = rootView;
    this.listDescriptionTextView = listDescriptionTextView;
    this.listPreviewsView = listPreviewsView;
    this.memberAvatar = memberAvatar;
    this.numberOfFilms = numberOfFilms;
    this.privateIcon = privateIcon;
    this.titleView = titleView;
    this.username = username;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use the root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no parent is available to resolve the root's layout parameters, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters. Attaching is
    // done by the addView call below, and attachToParent true with a null parent fails there with
    // a NullPointerException.
    View root = inflater.inflate(R.layout.item_list_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSummaryBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.list_description_text_view;
      // findChildViewById is generic, so a view with this id that is not a TextView throws
      // ClassCastException at this assignment instead of breaking out.
      TextView listDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (listDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.list_previews_view;
      RecyclerView listPreviewsView = ViewBindings.findChildViewById(rootView, id);
      if (listPreviewsView == null) {
        break missingId;
      }

      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.number_of_films;
      TextView numberOfFilms = ViewBindings.findChildViewById(rootView, id);
      if (numberOfFilms == null) {
        break missingId;
      }

      id = R.id.private_icon;
      ImageView privateIcon = ViewBindings.findChildViewById(rootView, id);
      if (privateIcon == null) {
        break missingId;
      }

      // This id is camel-case, unlike the snake-case ids around it. The layout must declare it
      // with exactly this name.
      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed. A root that is not a LinearLayout
      // throws ClassCastException here.
      return new ItemListSummaryBinding((LinearLayout) rootView, listDescriptionTextView,
          listPreviewsView, memberAvatar, numberOfFilms, privateIcon, titleView, username);
    }
    // For example, if member_avatar is absent, the first two lookups pass and id still holds
    // R.id.member_avatar. The message then ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
