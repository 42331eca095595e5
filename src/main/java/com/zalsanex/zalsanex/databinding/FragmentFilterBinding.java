/*
 * Gives typed access to the fragment_filter layout, whose root is a CoordinatorLayout. Both
 * inflate overloads create the root and pass it to bind. bind resolves seven child views by id in
 * a fixed order, wraps the toolbar_include view in an IncludeToolbarBinding, and hands everything
 * to the private constructor. The first id that cannot be found stops bind with an exception
 * naming it.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.EmptyView;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;
import com.zalsanex.zalsanex.ui.views.ScrollLockedRecyclerView;

/**
 * Wrapper for fragment_filter.xml layout
 */
public final class FragmentFilterBinding implements ViewBinding {
    /**
     * bind casts the received root to CoordinatorLayout, so the layout's top element must be one;
     * getRoot returns it with that type.
     */
    private final CoordinatorLayout rootView;

    @NonNull
    public final ConstraintLayout content;

    /**
     * EmptyView, ScrollLockedRecyclerView and ZalsanexSpinner are custom view types from the app's
     * ui.views package. The views under these ids must be of these classes, since each lookup
     * result is assigned to them and a mismatch throws ClassCastException.
     */
    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final TextView genreSelection;

    @NonNull
    public final LinearLayout genreSelectionBar;

    @NonNull
    public final ScrollLockedRecyclerView listView;

    @NonNull
    public final ZalsanexSpinner loadingSpinner;

    /**
     * A nested binding, not a view: bind passes the toolbar_include view to
     * IncludeToolbarBinding.bind and stores what it returns.
     */
    @NonNull
    public final IncludeToolbarBinding toolbarInclude;

    private FragmentFilterBinding(@NonNull final CoordinatorLayout rootView, @NonNull final ConstraintLayout content,
            @NonNull final EmptyView emptyView, @NonNull final TextView genreSelection,
            @NonNull final LinearLayout genreSelectionBar, @NonNull final ScrollLockedRecyclerView listView,
            @NonNull final ZalsanexSpinner loadingSpinner, @NonNull final IncludeToolbarBinding toolbarInclude) {
        this.rootView = rootView;
        this.content = content;
        this.emptyView = emptyView;
        this.genreSelection = genreSelection;
        this.genreSelectionBar = genreSelectionBar;
        this.listView = listView;
        this.loadingSpinner = loadingSpinner;
        this.toolbarInclude = toolbarInclude;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFilterBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFilterBinding inflate(@NonNull final LayoutInflater inflater,
                                                @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is always false: parent only informs layout parameters, and the explicit
        // addView below attaches, which needs a non-null parent when attachToParent is true.
        final View root = inflater.inflate(R.layout.fragment_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFilterBinding bind(@NonNull final View rootView) {
        // id tracks the lookup in progress so that the throw at the end names the first view that
        // was not found.
        int id = R.id.content;
        ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
        if (content != null) {
            id = R.id.empty_view;
            EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView != null) {
                id = R.id.genre_selection;
                TextView genreSelection = ViewBindings.findChildViewById(rootView, id);
                if (genreSelection != null) {
                    id = R.id.genre_selection_bar;
                    LinearLayout genreSelectionBar = ViewBindings.findChildViewById(rootView, id);
                    if (genreSelectionBar != null) {
                        id = R.id.listView;
                        ScrollLockedRecyclerView listView = ViewBindings.findChildViewById(rootView, id);
                        if (listView != null) {
                            id = R.id.loading_spinner;
                            ZalsanexSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
                            if (loadingSpinner != null) {
                                id = R.id.toolbar_include;
                                // Looked up as a plain View because it is only used as input to
                                // the nested bind.
                                View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
                                if (toolbarInclude != null) {
                                    final IncludeToolbarBinding binding = IncludeToolbarBinding.bind(toolbarInclude);
                                    return new FragmentFilterBinding((CoordinatorLayout) rootView, content,
                                            emptyView, genreSelection, genreSelectionBar,
                                            listView, loadingSpinner, binding);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the seven lookups returns null. Example: with no loading_spinner in
        // the layout, the first five lookups succeed, id is R.id.loading_spinner, and the message
        // names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
