/*
 * Collects the views of R.layout.fragment_member_header into public final fields. inflate creates
 * the tree, and bind resolves nineteen required child views in declaration order. bind stops at
 * the first absent view with a NullPointerException naming its id, and calls the private
 * constructor only when all are found. The fields mix widget types: plain TextView,
 * AppCompatTextView, FrameLayout buttons, LinearLayout and RelativeLayout containers, an
 * ImageView, and the AvatarView and MemberStatusView classes from the app's views package.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.AvatarView;
import com.zalsanex.zalsanex.ui.views.MemberStatusView;

public final class FragmentMemberHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to LinearLayout, so the layout's root must be of
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's MemberStatusView, so the view under R.id.badge must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MemberStatusView badge;

  /**
   * Declared as TextView rather than Button. The assignment in bind throws ClassCastException if
   * the view under R.id.followButton is not a TextView.
   */
  @NonNull
  public final TextView followButton;

  /**
   * This field and the three member text fields below use AppCompatTextView, so views with those
   * ids must be that class or a subclass.
   */
  @NonNull
  public final AppCompatTextView isFollowingTextView;

  /**
   * Typed as the app's AvatarView, found under R.id.member_avatar.
   */
  @NonNull
  public final AvatarView memberAvatar;

  @NonNull
  public final AppCompatTextView memberLocationTextView;

  @NonNull
  public final AppCompatTextView memberTwitterTextView;

  @NonNull
  public final AppCompatTextView memberWebsiteTextView;

  /**
   * The eight profile_*_button fields are FrameLayout containers, not Button widgets. Each is
   * required, so the layout must contain all eight, because bind fails on any one that is missing.
   */
  @NonNull
  public final FrameLayout profileBlueskyButton;

  @NonNull
  public final FrameLayout profileFacebookButton;

  @NonNull
  public final FrameLayout profileImdbButton;

  @NonNull
  public final FrameLayout profileInstagramButton;

  /**
   * Both container fields are LinearLayouts found by id like any other view. bind does not check
   * whether the button or text fields sit inside them.
   */
  @NonNull
  public final LinearLayout profileLinksContainer;

  @NonNull
  public final LinearLayout profileLocationSiteContainer;

  @NonNull
  public final FrameLayout profileThreadsButton;

  @NonNull
  public final FrameLayout profileTiktokButton;

  @NonNull
  public final FrameLayout profileTwitterButton;

  @NonNull
  public final FrameLayout profileYoutubeButton;

  /**
   * userBackdrop and userBackdropContainer are the last two lookups in bind. A layout missing both
   * therefore reports userBackdrop, and one missing only the container reports
   * user_backdrop_container.
   */
  @NonNull
  public final ImageView userBackdrop;

  @NonNull
  public final RelativeLayout userBackdropContainer;

  /**
   * Private. It takes the root plus nineteen views in the same order bind finds them, so instances
   * come only through bind or inflate.
   */
  private FragmentMemberHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MemberStatusView badge, @NonNull TextView followButton,
      @NonNull AppCompatTextView isFollowingTextView, @NonNull AvatarView memberAvatar,
      @NonNull AppCompatTextView memberLocationTextView,
      @NonNull AppCompatTextView memberTwitterTextView,
      @NonNull AppCompatTextView memberWebsiteTextView,
      @NonNull FrameLayout profileBlueskyButton, @NonNull FrameLayout profileFacebookButton,
      @NonNull FrameLayout profileImdbButton, @NonNull FrameLayout profileInstagramButton,
      @NonNull LinearLayout profileLinksContainer,
      @NonNull LinearLayout profileLocationSiteContainer,
      @NonNull FrameLayout profileThreadsButton, @NonNull FrameLayout profileTiktokButton,
      @NonNull FrameLayout profileTwitterButton, @NonNull FrameLayout profileYoutubeButton,
      @NonNull ImageView userBackdrop, @NonNull RelativeLayout userBackdropContainer) {
    this.rootView = rootView;
    this.badge = badge;
    this.followButton = followButton;
    this.isFollowingTextView = isFollowingTextView;
    this.memberAvatar = memberAvatar;
    this.memberLocationTextView = memberLocationTextView;
    this.memberTwitterTextView = memberTwitterTextView;
    this.memberWebsiteTextView = memberWebsiteTextView;
    this.profileBlueskyButton = profileBlueskyButton;
    this.profileFacebookButton = profileFacebookButton;
    this.profileImdbButton = profileImdbButton;
    this.profileInstagramButton = profileInstagramButton;
    this.profileLinksContainer = profileLinksContainer;
    this.profileLocationSiteContainer = profileLocationSiteContainer;
    this.profileThreadsButton = profileThreadsButton;
    this.profileTiktokButton = profileTiktokButton;
    this.profileTwitterButton = profileTwitterButton;
    this.profileYoutubeButton = profileYoutubeButton;
    this.userBackdrop = userBackdrop;
    this.userBackdropContainer = userBackdropContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asked to attach, then attaches below
    // with addView. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_member_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field declaration order. The first null breaks out with id holding that
    // view's id, skipping the constructor call entirely.
    missingId: {
      id = R.id.badge;
      MemberStatusView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.followButton;
      TextView followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.isFollowingTextView;
      AppCompatTextView isFollowingTextView = ViewBindings.findChildViewById(rootView, id);
      if (isFollowingTextView == null) {
        break missingId;
      }

      id = R.id.member_avatar;
      AvatarView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.memberLocationTextView;
      AppCompatTextView memberLocationTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberLocationTextView == null) {
        break missingId;
      }

      id = R.id.memberTwitterTextView;
      AppCompatTextView memberTwitterTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberTwitterTextView == null) {
        break missingId;
      }

      id = R.id.memberWebsiteTextView;
      AppCompatTextView memberWebsiteTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberWebsiteTextView == null) {
        break missingId;
      }

      id = R.id.profile_bluesky_button;
      FrameLayout profileBlueskyButton = ViewBindings.findChildViewById(rootView, id);
      if (profileBlueskyButton == null) {
        break missingId;
      }

      id = R.id.profile_facebook_button;
      FrameLayout profileFacebookButton = ViewBindings.findChildViewById(rootView, id);
      if (profileFacebookButton == null) {
        break missingId;
      }

      id = R.id.profile_imdb_button;
      FrameLayout profileImdbButton = ViewBindings.findChildViewById(rootView, id);
      if (profileImdbButton == null) {
        break missingId;
      }

      id = R.id.profile_instagram_button;
      FrameLayout profileInstagramButton = ViewBindings.findChildViewById(rootView, id);
      if (profileInstagramButton == null) {
        break missingId;
      }

      id = R.id.profile_links_container;
      LinearLayout profileLinksContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileLinksContainer == null) {
        break missingId;
      }

      id = R.id.profile_location_site_container;
      LinearLayout profileLocationSiteContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileLocationSiteContainer == null) {
        break missingId;
      }

      id = R.id.profile_threads_button;
      FrameLayout profileThreadsButton = ViewBindings.findChildViewById(rootView, id);
      if (profileThreadsButton == null) {
        break missingId;
      }

      id = R.id.profile_tiktok_button;
      FrameLayout profileTiktokButton = ViewBindings.findChildViewById(rootView, id);
      if (profileTiktokButton == null) {
        break missingId;
      }

      id = R.id.profile_twitter_button;
      FrameLayout profileTwitterButton = ViewBindings.findChildViewById(rootView, id);
      if (profileTwitterButton == null) {
        break missingId;
      }

      id = R.id.profile_youtube_button;
      FrameLayout profileYoutubeButton = ViewBindings.findChildViewById(rootView, id);
      if (profileYoutubeButton == null) {
        break missingId;
      }

      id = R.id.userBackdrop;
      ImageView userBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (userBackdrop == null) {
        break missingId;
      }

      id = R.id.user_backdrop_container;
      RelativeLayout userBackdropContainer = ViewBindings.findChildViewById(rootView, id);
      if (userBackdropContainer == null) {
        break missingId;
      }

      // All nineteen views were found. Only now is the root cast to LinearLayout.
      return new FragmentMemberHeaderBinding((LinearLayout) rootView, badge, followButton,
          isFollowingTextView, memberAvatar, memberLocationTextView, memberTwitterTextView,
          memberWebsiteTextView, profileBlueskyButton, profileFacebookButton, profileImdbButton,
          profileInstagramButton, profileLinksContainer, profileLocationSiteContainer,
          profileThreadsButton, profileTiktokButton, profileTwitterButton, profileYoutubeButton,
          userBackdrop, userBackdropContainer);
    }
    // For instance, a missing profile_tiktok_button yields a message ending in
    // package:id/profile_tiktok_button, because id was last set to R.id.profile_tiktok_button
    // before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
