/*
 * Inflates or wraps the drawer_header layout, a RelativeLayout root with eight required children.
 * Two of them use the app's own AvatarView and MemberStatusView classes, and three are
 * RelativeLayout containers, including ones named loggedinheader and loggedoutheader. Both inflate
 * overloads end in bind. bind looks up every child in a fixed order and returns a binding holding
 * all of them, or throws NullPointerException naming the first missing ID. The binding only holds
 * references and does not set visibility or content.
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
import com.zalsanex.zalsanex.ui.views.AvatarView;
import com.zalsanex.zalsanex.ui.views.MemberStatusView;

public final class DrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The lookup result is cast to AvatarView on assignment; a view with this ID but another class
   * throws ClassCastException instead of the missing-ID error.
   */
  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final RelativeLayout backgroundLayout;

  @NonNull
  public final MemberStatusView badge;

  @NonNull
  public final TextView displayname;

  @NonNull
  public final ImageView headerImageView;

  @NonNull
  public final RelativeLayout loggedinheader;

  @NonNull
  public final RelativeLayout loggedoutheader;

  @NonNull
  public final TextView username;

  /**
   * Private, so instances come only from bind with every argument already checked for null.
   */
  private DrawerHeaderBinding(@NonNull RelativeLayout rootView, @NonNull AvatarView avatar,
      @NonNull RelativeLayout backgroundLayout, @NonNull MemberStatusView badge,
      @NonNull TextView displayname, @NonNull ImageView headerImageView,
      @NonNull RelativeLayout loggedinheader, @NonNull RelativeLayout loggedoutheader,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.backgroundLayout = backgroundLayout;
    this.badge = badge;
    this.displayname = displayname;
    this.headerImageView = headerImageView;
    this.loggedinheader = loggedinheader;
    this.loggedoutheader = loggedoutheader;
    this.username = username;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, addView runs below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id set to that lookup's ID. The
    // following error therefore names the earliest missing view: a layout lacking both badge and
    // username reports badge, which is checked third.
    missingId: {
      id = R.id.avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.background_layout;
      RelativeLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.badge;
      MemberStatusView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.displayname;
      TextView displayname = ViewBindings.findChildViewById(rootView, id);
      if (displayname == null) {
        break missingId;
      }

      id = R.id.headerImageView;
      ImageView headerImageView = ViewBindings.findChildViewById(rootView, id);
      if (headerImageView == null) {
        break missingId;
      }

      // Both header containers are required lookups, so the layout must contain both for bind to
      // succeed.
      id = R.id.loggedinheader;
      RelativeLayout loggedinheader = ViewBindings.findChildViewById(rootView, id);
      if (loggedinheader == null) {
        break missingId;
      }

      id = R.id.loggedoutheader;
      RelativeLayout loggedoutheader = ViewBindings.findChildViewById(rootView, id);
      if (loggedoutheader == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The RelativeLayout cast of the root runs only after all eight children are found.
      return new DrawerHeaderBinding((RelativeLayout) rootView, avatar, backgroundLayout, badge,
          displayname, headerImageView, loggedinheader, loggedoutheader, username);
    }
    // getResourceName gives the package:type/entry form, e.g. com.zalsanex.zalsanex:id/avatar, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
