/*
 * Binds a layout of four Buttons placed on a ConstraintLayout root, exposing each one as a field
 * so callers can attach listeners without calling findViewById. inflate creates the tree and
 * passes its root to bind. bind looks for like, rate, watch and watchlist, in that order, and
 * throws on the first one that is absent. A successful binding holds all four buttons and the
 * root, and none of them can be changed afterwards.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentCarouselRelationshipButtonsBinding implements ViewBinding {
    /**
     * getRoot returns this field as a ConstraintLayout, narrowing the ViewBinding return type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button buttonLike;

    @NonNull
    public final Button buttonRate;

    @NonNull
    public final Button buttonWatch;

    @NonNull
    public final Button buttonWatchlist;

    /**
     * All four button parameters share the type Button, so swapping two arguments still compiles.
     * The order here must match the argument order in bind.
     */
    private FragmentCarouselRelationshipButtonsBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button buttonLike, @NonNull Button buttonRate, @NonNull Button buttonWatch,
            @NonNull Button buttonWatchlist) {
        this.rootView = rootView;
        this.buttonLike = buttonLike;
        this.buttonRate = buttonRate;
        this.buttonWatch = buttonWatch;
        this.buttonWatchlist = buttonWatchlist;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCarouselRelationshipButtonsBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated detached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCarouselRelationshipButtonsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout root itself, which bind needs; attaching
        // to the parent is done afterwards.
        View root = inflater.inflate(R.layout.fragment_carousel_relationship_buttons, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCarouselRelationshipButtonsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Before each lookup, id is set to the id about to be searched, so a break leaves it
        // naming the absent view. For example, if button_rate and button_watch are both missing,
        // the search stops at button_rate and the message names it.
        missingId: {
            id = R.id.button_like;
            Button buttonLike = ViewBindings.findChildViewById(rootView, id);
            if (buttonLike == null) {
                break missingId;
            }

            id = R.id.button_rate;
            Button buttonRate = ViewBindings.findChildViewById(rootView, id);
            if (buttonRate == null) {
                break missingId;
            }

            id = R.id.button_watch;
            Button buttonWatch = ViewBindings.findChildViewById(rootView, id);
            if (buttonWatch == null) {
                break missingId;
            }

            id = R.id.button_watchlist;
            Button buttonWatchlist = ViewBindings.findChildViewById(rootView, id);
            if (buttonWatchlist == null) {
                break missingId;
            }

            // Reached only when all four lookups have succeeded. The cast throws
            // ClassCastException if the root is not a ConstraintLayout.
            return new FragmentCarouselRelationshipButtonsBinding((ConstraintLayout) rootView,
                    buttonLike, buttonRate, buttonWatch, buttonWatchlist);
        }
        // Resolves the failing id to its resource name for a readable error.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
