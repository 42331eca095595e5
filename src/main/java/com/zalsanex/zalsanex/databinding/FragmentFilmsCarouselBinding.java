/*
 * Gives typed, non-null access to the views of the fragment_films_carousel layout, including a
 * nested star rating binding. Callers inflate the layout through either inflate overload, which
 * hands the new root to bind, or pass an existing root to bind themselves. bind performs twenty id
 * lookups in a fixed order, reuses the root itself as carouselView, and wraps the star_rating view
 * in its own IncludeStarRatingBinding. The first missing id aborts with an exception naming it.
 * The resulting object only stores references and adds no behaviour.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentFilmsCarouselBinding implements ViewBinding {
    /**
     * Same object as carouselView: bind casts the root once and passes it for both, so rootView
     * and carouselView always refer to one ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * Every public field is final and set only by the constructor. bind calls the constructor only
     * after each lookup has returned a view, so no field is null on a constructed binding.
     */
    @NonNull
    public final ImageView apngView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageView bg1;

    @NonNull
    public final ImageView bg2;

    @NonNull
    public final Button buttonLike;

    @NonNull
    public final Button buttonRate;

    @NonNull
    public final Button buttonWatch;

    @NonNull
    public final Button buttonWatchlist;

    @NonNull
    public final RelativeLayout buttons;

    @NonNull
    public final LinearLayout buttonsContainer;

    /**
     * Not looked up by id: bind assigns the cast root here, so this field and getRoot return the
     * same view, and any change made through one is seen through the other.
     */
    @NonNull
    public final ConstraintLayout carouselView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final TextView filmName;

    @NonNull
    public final TextView filmYear;

    @NonNull
    public final LinearLayout posters;

    @NonNull
    public final RecyclerView postersRecyclerView;

    @NonNull
    public final RelativeLayout ratings;

    /**
     * Holds the result of IncludeStarRatingBinding.bind on the star_rating view, not that view
     * itself.
     */
    @NonNull
    public final IncludeStarRatingBinding starRating;

    @NonNull
    public final LinearLayout textViews;

    @NonNull
    public final ConstraintLayout topView;

    /**
     * Called only from bind with the results of its lookups. carouselView arrives as the same
     * reference as rootView, and starRating arrives as an already built nested binding.
     */
    private FragmentFilmsCarouselBinding(@NonNull final ConstraintLayout rootView, @NonNull final ImageView apngView,
            @NonNull final ImageButton backButton, @NonNull final ImageView bg1, @NonNull final ImageView bg2,
            @NonNull final Button buttonLike, @NonNull final Button buttonRate, @NonNull final Button buttonWatch,
            @NonNull final Button buttonWatchlist, @NonNull final RelativeLayout buttons,
            @NonNull final LinearLayout buttonsContainer, @NonNull final ConstraintLayout carouselView,
            @NonNull final ImageButton closeButton, @NonNull final ConstraintLayout content,
            @NonNull final TextView filmName, @NonNull final TextView filmYear, @NonNull final LinearLayout posters,
            @NonNull final RecyclerView postersRecyclerView, @NonNull final RelativeLayout ratings,
            @NonNull final IncludeStarRatingBinding starRating, @NonNull final LinearLayout textViews,
            @NonNull final ConstraintLayout topView) {
        this.rootView = rootView;
        this.apngView = apngView;
        this.backButton = backButton;
        this.bg1 = bg1;
        this.bg2 = bg2;
        this.buttonLike = buttonLike;
        this.buttonRate = buttonRate;
        this.buttonWatch = buttonWatch;
        this.buttonWatchlist = buttonWatchlist;
        this.buttons = buttons;
        this.buttonsContainer = buttonsContainer;
        this.carouselView = carouselView;
        this.closeButton = closeButton;
        this.content = content;
        this.filmName = filmName;
        this.filmYear = filmYear;
        this.posters = posters;
        this.postersRecyclerView = postersRecyclerView;
        this.ratings = ratings;
        this.starRating = starRating;
        this.textViews = textViews;
        this.topView = topView;
    }

    /**
     * Returns the ConstraintLayout root, the same reference exposed as carouselView.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attaching, so the inflater has no container from which to
     * take layout parameters for the root.
     */
    @NonNull
    public static FragmentFilmsCarouselBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Requires a non-null parent when attachToParent is true, since that branch calls addView on
     * it without a check.
     */
    @NonNull
    public static FragmentFilmsCarouselBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is always false here: the parent only lets the inflater build suitable
        // layout parameters. Attaching is left to the explicit step below, so it happens before
        // bind and is not undone if bind throws.
        final View root = inflater.inflate(R.layout.fragment_films_carousel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds the binding from a root that must be a ConstraintLayout holding every required id. It
     * can also be called directly on a root inflated elsewhere.
     */
    @NonNull
    public static FragmentFilmsCarouselBinding bind(@NonNull final View rootView) {
        // id carries the id of the current lookup so the final throw can name whichever view was
        // missing; each step reassigns it before searching.
        int id = R.id.apng_view;
        // findChildViewById returns null instead of throwing for an absent id, which is what
        // drives the chain of null checks below.
        ImageView apngView = ViewBindings.findChildViewById(rootView, id);
        if (apngView != null) {
            id = R.id.back_button;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton != null) {
                id = R.id.bg1;
                ImageView bg1 = ViewBindings.findChildViewById(rootView, id);
                if (bg1 != null) {
                    id = R.id.bg2;
                    ImageView bg2 = ViewBindings.findChildViewById(rootView, id);
                    if (bg2 != null) {
                        id = R.id.button_like;
                        Button buttonLike = ViewBindings.findChildViewById(rootView, id);
                        if (buttonLike != null) {
                            id = R.id.button_rate;
                            Button buttonRate = ViewBindings.findChildViewById(rootView, id);
                            if (buttonRate != null) {
                                id = R.id.button_watch;
                                Button buttonWatch = ViewBindings.findChildViewById(rootView, id);
                                if (buttonWatch != null) {
                                    id = R.id.button_watchlist;
                                    Button buttonWatchlist = ViewBindings.findChildViewById(rootView, id);
                                    if (buttonWatchlist != null) {
                                        id = R.id.buttons;
                                        RelativeLayout buttons = ViewBindings.findChildViewById(rootView, id);
                                        if (buttons != null) {
                                            id = R.id.buttons_container;
                                            LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
                                            if (buttonsContainer != null) {
                                                // carouselView needs no lookup and no null check: it
                                                // is the root cast to ConstraintLayout, and the cast
                                                // throws ClassCastException if the root is of
                                                // another type. Because id is not touched here, the
                                                // exception message never names an id for this view.
                                                final ConstraintLayout carouselView = (ConstraintLayout) rootView;
                                                id = R.id.close_button;
                                                ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
                                                if (closeButton != null) {
                                                    id = R.id.content;
                                                    ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
                                                    if (content != null) {
                                                        id = R.id.film_name;
                                                        TextView filmName = ViewBindings.findChildViewById(rootView, id);
                                                        if (filmName != null) {
                                                            id = R.id.film_year;
                                                            TextView filmYear = ViewBindings.findChildViewById(rootView, id);
                                                            if (filmYear != null) {
                                                                id = R.id.posters;
                                                                LinearLayout posters = ViewBindings.findChildViewById(rootView, id);
                                                                if (posters != null) {
                                                                    id = R.id.posters_recycler_view;
                                                                    RecyclerView postersRecyclerView = ViewBindings.findChildViewById(rootView, id);
                                                                    if (postersRecyclerView != null) {
                                                                        id = R.id.ratings;
                                                                        RelativeLayout ratings = ViewBindings.findChildViewById(rootView, id);
                                                                        if (ratings != null) {
                                                                            id = R.id.star_rating;
                                                                            // Found as a plain View because it is handed to
                                                                            // IncludeStarRatingBinding.bind rather than stored
                                                                            // directly.
                                                                            View starRating = ViewBindings.findChildViewById(rootView, id);
                                                                            if (starRating != null) {
                                                                                // The nested bind runs before the remaining lookups.
                                                                                // If it throws, it does so before text_views and
                                                                                // top_view are checked, so the exception comes from
                                                                                // that call and not from the throw below.
                                                                                final IncludeStarRatingBinding binding = IncludeStarRatingBinding.bind(starRating);
                                                                                id = R.id.text_views;
                                                                                LinearLayout textViews = ViewBindings.findChildViewById(rootView, id);
                                                                                if (textViews != null) {
                                                                                    id = R.id.top_view;
                                                                                    ConstraintLayout topView = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (topView != null) {
                                                                                        // Reached only after all twenty lookups have
                                                                                        // succeeded. carouselView appears twice in the
                                                                                        // argument list, once as the root and once for its
                                                                                        // own field, and binding fills starRating.
                                                                                        return new FragmentFilmsCarouselBinding(carouselView, apngView,
                                                                                                backButton, bg1, bg2, buttonLike,
                                                                                                buttonRate, buttonWatch,
                                                                                                buttonWatchlist, buttons, buttonsContainer,
                                                                                                carouselView, closeButton, content, filmName,
                                                                                                filmYear, posters, postersRecyclerView,
                                                                                                ratings, binding, textViews, topView);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null result falls through to here. Example: if bg2 is absent, apng_view, back_button
        // and bg1 resolve, id becomes R.id.bg2 and the lookup returns null. The message then ends
        // with that resource's full name, such as com.zalsanex.zalsanex:id/bg2.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
