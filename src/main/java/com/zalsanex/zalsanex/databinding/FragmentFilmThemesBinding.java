/*
 * Binds the fragment_film_themes layout, whose ConstraintLayout root must contain a RecyclerView
 * with the recycler_view id; both inflate overloads end in bind, which returns the binding or
 * throws if that view is absent.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentFilmThemesBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentFilmThemesBinding(@NonNull final ConstraintLayout rootView, @NonNull final RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFilmThemesBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFilmThemesBinding inflate(@NonNull final LayoutInflater inflater,
                                                    @Nullable final ViewGroup parent,
                                                    final boolean attachToParent) {
        // Inflation never attaches by itself: the parent only supplies layout parameters, and
        // addView below does the attaching. That step requires a non-null parent when
        // attachToParent is true.
        final View root = inflater.inflate(R.layout.fragment_film_themes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFilmThemesBinding bind(@NonNull final View rootView) {
        // With a single lookup there is nothing to reassign, so id can be final while still naming
        // the view in the exception message.
        final int id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new FragmentFilmThemesBinding((ConstraintLayout) rootView, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
