/*
 * Holds typed references to the views of the fragment_film_statistics layout so callers can reach
 * them without repeated lookups. A caller either inflates the layout through one of the two
 * inflate methods, both of which end in bind, or passes an already inflated root to bind directly.
 * bind resolves nineteen required child views by id under a LinearLayout root and passes them to
 * the private constructor. If any of them is absent, bind throws instead of returning a partly
 * filled object. getRoot returns that same root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

/**
 * Wrapper for fragment_film_statistics.xml layout
 */
public final class FragmentFilmStatisticsBinding implements ViewBinding {
    /**
     * Root of the inflated hierarchy, kept private and reached through getRoot. bind casts the
     * view it receives to LinearLayout, so a layout whose top element is another type fails there
     * with a ClassCastException.
     */
    private final LinearLayout rootView;

    /**
     * Each public view field is assigned exactly once by the constructor. Only bind calls the
     * constructor, and only after every lookup has succeeded, so none of these fields is ever null
     * on a constructed binding and callers can use them without checks.
     */
    @NonNull
    public final ConstraintLayout listsButton;

    /**
     * Declared as a plain View rather than a widget subclass, so bind accepts whatever view type
     * carries the pane_reviews_pulse_view id. Callers that need widget methods must cast it
     * themselves.
     */
    @NonNull
    public final View paneReviewsPulseView;

    @NonNull
    public final LinearLayout panelLists;

    @NonNull
    public final TextView panelListsCount;

    @NonNull
    public final ImageView panelListsImage;

    @NonNull
    public final TextView panelListsTitle;

    @NonNull
    public final LinearLayout panelMembers;

    @NonNull
    public final TextView panelMembersCount;

    @NonNull
    public final ImageView panelMembersImage;

    @NonNull
    public final TextView panelMembersTitle;

    @NonNull
    public final LinearLayout panelReviews;

    @NonNull
    public final TextView panelReviewsCount;

    @NonNull
    public final ImageView panelReviewsImage;

    @NonNull
    public final TextView panelReviewsTitle;

    @NonNull
    public final ConstraintLayout peopleButton;

    @NonNull
    public final ConstraintLayout reviewsButton;

    @NonNull
    public final ConstraintLayout top250Container;

    @NonNull
    public final TextView top250PositionLabel;

    @NonNull
    public final ImageView top500Crown;

    /**
     * Only bind calls this constructor. It stores the references as given, in the same order bind
     * found them, and does no lookup or validation of its own.
     */
    private FragmentFilmStatisticsBinding(@NonNull final LinearLayout rootView,
            @NonNull final ConstraintLayout listsButton, @NonNull final View paneReviewsPulseView,
            @NonNull final LinearLayout panelLists, @NonNull final TextView panelListsCount,
            @NonNull final ImageView panelListsImage, @NonNull final TextView panelListsTitle,
            @NonNull final LinearLayout panelMembers, @NonNull final TextView panelMembersCount,
            @NonNull final ImageView panelMembersImage, @NonNull final TextView panelMembersTitle,
            @NonNull final LinearLayout panelReviews, @NonNull final TextView panelReviewsCount,
            @NonNull final ImageView panelReviewsImage, @NonNull final TextView panelReviewsTitle,
            @NonNull final ConstraintLayout peopleButton, @NonNull final ConstraintLayout reviewsButton,
            @NonNull final ConstraintLayout top250Container, @NonNull final TextView top250PositionLabel,
            @NonNull final ImageView top500Crown) {
        this.rootView = rootView;
        this.listsButton = listsButton;
        this.paneReviewsPulseView = paneReviewsPulseView;
        this.panelLists = panelLists;
        this.panelListsCount = panelListsCount;
        this.panelListsImage = panelListsImage;
        this.panelListsTitle = panelListsTitle;
        this.panelMembers = panelMembers;
        this.panelMembersCount = panelMembersCount;
        this.panelMembersImage = panelMembersImage;
        this.panelMembersTitle = panelMembersTitle;
        this.panelReviews = panelReviews;
        this.panelReviewsCount = panelReviewsCount;
        this.panelReviewsImage = panelReviewsImage;
        this.panelReviewsTitle = panelReviewsTitle;
        this.peopleButton = peopleButton;
        this.reviewsButton = reviewsButton;
        this.top250Container = top250Container;
        this.top250PositionLabel = top250PositionLabel;
        this.top500Crown = top500Crown;
    }

    /**
     * Satisfies ViewBinding with the narrower LinearLayout return type, so callers get the root
     * without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload for when there is no parent at hand. It delegates with a null parent
     * and no attaching, so the root is inflated without layout parameters from any container.
     */
    @NonNull
    public static FragmentFilmStatisticsBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates fragment_film_statistics and binds it. Precondition: parent must be non-null
     * whenever attachToParent is true, because the attach step calls addView on it directly.
     */
    @NonNull
    public static FragmentFilmStatisticsBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater is always told not to attach, even when the caller asked for it. Passing
        // the parent still lets the inflater build layout parameters suited to that parent, while
        // the attach decision is made below.
        final View root = inflater.inflate(R.layout.fragment_film_statistics, parent, false);
        // Attaching happens only after inflation has succeeded, with addView appending the root as
        // the parent's last child. bind runs afterwards either way, so if a required view is
        // missing the exception is thrown after the root has already been added.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each required child of an already inflated root and builds the binding. Callers
     * that hold a root view from elsewhere can call this directly instead of inflate.
     */
    @NonNull
    public static FragmentFilmStatisticsBinding bind(@NonNull final View rootView) {
        // id is reassigned before every lookup and read only by the throw at the end. When a
        // lookup returns null and the nested checks fall through, id still holds the id that
        // failed. Lookups run in a fixed order and stop at the first missing view.
        int id = R.id.listsButton;
        // findChildViewById searches the root's descendants and returns null rather than throwing
        // when no view has the id, which is why each result is tested before the next lookup.
        ConstraintLayout listsButton = ViewBindings.findChildViewById(rootView, id);
        if (listsButton != null) {
            id = R.id.pane_reviews_pulse_view;
            View paneReviewsPulseView = ViewBindings.findChildViewById(rootView, id);
            if (paneReviewsPulseView != null) {
                id = R.id.panel_lists;
                LinearLayout panelLists = ViewBindings.findChildViewById(rootView, id);
                if (panelLists != null) {
                    id = R.id.panel_lists_count;
                    TextView panelListsCount = ViewBindings.findChildViewById(rootView, id);
                    if (panelListsCount != null) {
                        id = R.id.panel_lists_image;
                        ImageView panelListsImage = ViewBindings.findChildViewById(rootView, id);
                        if (panelListsImage != null) {
                            id = R.id.panel_lists_title;
                            TextView panelListsTitle = ViewBindings.findChildViewById(rootView, id);
                            if (panelListsTitle != null) {
                                id = R.id.panel_members;
                                LinearLayout panelMembers = ViewBindings.findChildViewById(rootView, id);
                                if (panelMembers != null) {
                                    id = R.id.panel_members_count;
                                    TextView panelMembersCount = ViewBindings.findChildViewById(rootView, id);
                                    if (panelMembersCount != null) {
                                        id = R.id.panel_members_image;
                                        ImageView panelMembersImage = ViewBindings.findChildViewById(rootView, id);
                                        if (panelMembersImage != null) {
                                            id = R.id.panel_members_title;
                                            TextView panelMembersTitle = ViewBindings.findChildViewById(rootView, id);
                                            if (panelMembersTitle != null) {
                                                id = R.id.panel_reviews;
                                                LinearLayout panelReviews = ViewBindings.findChildViewById(rootView, id);
                                                if (panelReviews != null) {
                                                    id = R.id.panel_reviews_count;
                                                    TextView panelReviewsCount = ViewBindings.findChildViewById(rootView, id);
                                                    if (panelReviewsCount != null) {
                                                        id = R.id.panel_reviews_image;
                                                        ImageView panelReviewsImage = ViewBindings.findChildViewById(rootView, id);
                                                        if (panelReviewsImage != null) {
                                                            id = R.id.panel_reviews_title;
                                                            TextView panelReviewsTitle = ViewBindings.findChildViewById(rootView, id);
                                                            if (panelReviewsTitle != null) {
                                                                id = R.id.peopleButton;
                                                                ConstraintLayout peopleButton = ViewBindings.findChildViewById(rootView, id);
                                                                if (peopleButton != null) {
                                                                    id = R.id.reviewsButton;
                                                                    ConstraintLayout reviewsButton = ViewBindings.findChildViewById(rootView, id);
                                                                    if (reviewsButton != null) {
                                                                        id = R.id.top_250_container;
                                                                        ConstraintLayout top250Container = ViewBindings.findChildViewById(rootView, id);
                                                                        if (top250Container != null) {
                                                                            id = R.id.top_250_position_label;
                                                                            TextView top250PositionLabel = ViewBindings.findChildViewById(rootView, id);
                                                                            if (top250PositionLabel != null) {
                                                                                id = R.id.top_500_crown;
                                                                                ImageView top500Crown = ViewBindings.findChildViewById(rootView, id);
                                                                                if (top500Crown != null) {
                                                                                    // Reached only when all nineteen lookups found a
                                                                                    // view. The root itself is not looked up but cast,
                                                                                    // and every found view goes into the constructor in
                                                                                    // field order.
                                                                                    return new FragmentFilmStatisticsBinding((LinearLayout) rootView,
                                                                                            listsButton, paneReviewsPulseView, panelLists,
                                                                                            panelListsCount, panelListsImage,
                                                                                            panelListsTitle, panelMembers, panelMembersCount,
                                                                                            panelMembersImage, panelMembersTitle,
                                                                                            panelReviews, panelReviewsCount, panelReviewsImage,
                                                                                            panelReviewsTitle, peopleButton,
                                                                                            reviewsButton, top250Container, top250PositionLabel,
                                                                                            top500Crown);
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
        // Every null branch lands here. Example: if the layout lacked panel_members_count, the
        // lookups up to panel_members succeed and id then equals R.id.panel_members_count.
        // findChildViewById returns null, and the message names that resource in the form
        // com.zalsanex.zalsanex:id/panel_members_count.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
