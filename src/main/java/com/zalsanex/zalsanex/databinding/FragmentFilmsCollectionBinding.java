/*
 * Binds the fragment_films_collection layout. inflate produces the root and hands it to bind,
 * which requires a LinearLayout root containing a PosterView, a LinearLayout and a
 * ConstraintLayout under their ids, and throws naming the first id it cannot find.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.PosterView;

public final class FragmentFilmsCollectionBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Typed as the app's PosterView, so the view behind the imageView id must be that class or a
     * subclass. The lookup result is assigned to this type, and a mismatch fails with
     * ClassCastException.
     */
    @NonNull
    public final PosterView imageView;

    @NonNull
    public final LinearLayout itemContent;

    @NonNull
    public final ConstraintLayout treasureHuntContainer;

    private FragmentFilmsCollectionBinding(@NonNull final LinearLayout rootView, @NonNull final PosterView imageView,
            @NonNull final LinearLayout itemContent, @NonNull final ConstraintLayout treasureHuntContainer) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.itemContent = itemContent;
        this.treasureHuntContainer = treasureHuntContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFilmsCollectionBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFilmsCollectionBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Never attaches during inflation: the parent only guides layout parameters, and addView
        // below attaches when asked, which needs a non-null parent.
        final View root = inflater.inflate(R.layout.fragment_films_collection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFilmsCollectionBinding bind(@NonNull final View rootView) {
        // Lookups run in the order imageView, item_content, treasure_hunt_container. id keeps the
        // latest one, so the throw below names the first missing view, for example
        // R.id.item_content when only the poster was found.
        int id = R.id.imageView;
        PosterView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = R.id.item_content;
            LinearLayout itemContent = ViewBindings.findChildViewById(rootView, id);
            if (itemContent != null) {
                id = R.id.treasure_hunt_container;
                ConstraintLayout treasureHuntContainer = ViewBindings.findChildViewById(rootView, id);
                if (treasureHuntContainer != null) {
                    return new FragmentFilmsCollectionBinding((LinearLayout) rootView,
                            imageView, itemContent, treasureHuntContainer);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
