/*
 * Binds the fragment_film_ratings layout to typed fields. Both inflate overloads create the view
 * tree and hand its root to bind. bind finds the average-rating text, one-star icon, rating view,
 * toggle icon, ratings graph and section title under that root, and throws on the first one
 * missing. The root LinearLayout is exposed twice, through getRoot and as ratingsViewWrapper,
 * because bind takes that wrapper from the root itself.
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
import com.zalsanex.zalsanex.ui.views.FilmRatingsGraphView;
import com.zalsanex.zalsanex.ui.views.RatingView;

@SuppressWarnings("unused")
public final class FragmentFilmRatingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView averageRating;

  @NonNull
  public final ImageView oneStarRating;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final ImageView ratingsToggleIcon;

  @NonNull
  public final FilmRatingsGraphView ratingsView;

  @NonNull
  public final LinearLayout ratingsViewWrapper;

  @NonNull
  public final TextView sectionTitle;

  private FragmentFilmRatingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView averageRating, @NonNull ImageView oneStarRating,
      @NonNull RatingView ratingView, @NonNull ImageView ratingsToggleIcon,
      @NonNull FilmRatingsGraphView ratingsView, @NonNull LinearLayout ratingsViewWrapper,
      @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.averageRating = averageRating;
    this.oneStarRating = oneStarRating;
    this.ratingView = ratingView;
    this.ratingsToggleIcon = ratingsToggleIcon;
    this.ratingsView = ratingsView;
    this.ratingsViewWrapper = ratingsViewWrapper;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmRatingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmRatingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent still gives the inflated root its layout parameters but does
    // not add it. The explicit addView afterwards keeps bind working on the inflated root. A true
    // attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_film_ratings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmRatingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss. id then holds that view's ID, so a
    // layout lacking ratingsToggleIcon reports ratingsToggleIcon even if later views are missing
    // too.
    missingId: {
      id = R.id.averageRating;
      TextView averageRating = ViewBindings.findChildViewById(rootView, id);
      if (averageRating == null) {
        break missingId;
      }

      id = R.id.oneStarRating;
      ImageView oneStarRating = ViewBindings.findChildViewById(rootView, id);
      if (oneStarRating == null) {
        break missingId;
      }

      id = R.id.ratingView;
      // findChildViewById is generic. If the view with this ID is of another class, the assignment
      // throws ClassCastException and never reaches the null check.
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.ratingsToggleIcon;
      ImageView ratingsToggleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ratingsToggleIcon == null) {
        break missingId;
      }

      id = R.id.ratingsView;
      FilmRatingsGraphView ratingsView = ViewBindings.findChildViewById(rootView, id);
      if (ratingsView == null) {
        break missingId;
      }

      // The wrapper gets no lookup of its own: it is the root view. A root that is not a
      // LinearLayout makes this cast throw ClassCastException.
      LinearLayout ratingsViewWrapper = (LinearLayout) rootView;

      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new FragmentFilmRatingsBinding((LinearLayout) rootView, averageRating, oneStarRating,
          ratingView, ratingsToggleIcon, ratingsView, ratingsViewWrapper, sectionTitle);
    }
    // getResourceName turns the numeric ID held at the break into a readable package:type/entry
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
