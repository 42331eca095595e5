/*
 * Binds the fragment_showtimes_and_tickets layout, a LinearLayout root with an ImageView and two
 * TextViews, to typed fields. The inflate overloads build the view tree and pass it to bind. bind
 * checks the three ids in turn and constructs the binding only when all are present; otherwise it
 * throws with the first missing id's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentShowtimesAndTicketsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView forwardArrow;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final TextView nearbySessionsFoundLabel;

  private FragmentShowtimesAndTicketsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView forwardArrow, @NonNull TextView leftLabel,
      @NonNull TextView nearbySessionsFoundLabel) {
    this.rootView = rootView;
    this.forwardArrow = forwardArrow;
    this.leftLabel = leftLabel;
    this.nearbySessionsFoundLabel = nearbySessionsFoundLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowtimesAndTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowtimesAndTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the root itself for bind. addView then attaches it
    // when asked, and a null parent with attachToParent true fails at that call.
    View root = inflater.inflate(R.layout.fragment_showtimes_and_tickets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowtimesAndTicketsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.forward_arrow;
      ImageView forwardArrow = ViewBindings.findChildViewById(rootView, id);
      if (forwardArrow == null) {
        break missingId;
      }

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.nearby_sessions_found_label;
      TextView nearbySessionsFoundLabel = ViewBindings.findChildViewById(rootView, id);
      if (nearbySessionsFoundLabel == null) {
        break missingId;
      }

      return new FragmentShowtimesAndTicketsBinding((LinearLayout) rootView, forwardArrow,
          leftLabel, nearbySessionsFoundLabel);
    }
    // Converts the numeric id into its resource name; for example, a missing leftLabel is reported
    // by the leftLabel entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
