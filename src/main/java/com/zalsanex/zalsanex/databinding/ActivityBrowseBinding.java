/*
 * Binds the activity_browse layout, whose root is a ConstraintLayout. inflate inflates the layout
 * and hands it to bind, which looks up five child views by id in a fixed order. At the first one
 * absent, bind throws a NullPointerException naming that id. browseView is the root itself, so a
 * returned binding holds six non-null view references.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.zalsanex.zalsanex.R;

public final class ActivityBrowseBinding implements ViewBinding {
    /**
     * Returned by getRoot and shared with browseView.
     */
    private final ConstraintLayout rootView;

    public final AppBarLayout appBar;

    public final RecyclerView browseByListView;

    public final ConstraintLayout browseView;

    public final SearchBar searchBar;

    public final FragmentContainerView searchResultsWrapper;

    public final SearchView searchView;

    private ActivityBrowseBinding(ConstraintLayout rootView, AppBarLayout appBar,
            RecyclerView browseByListView, ConstraintLayout browseView, SearchBar searchBar,
            FragmentContainerView searchResultsWrapper, SearchView searchView) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.browseByListView = browseByListView;
        this.browseView = browseView;
        this.searchBar = searchBar;
        this.searchResultsWrapper = searchResultsWrapper;
        this.searchView = searchView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is neither attached nor given container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false. Attaching, if requested, is done below, and then parent
        // must not be null.
        View root = inflater.inflate(R.layout.activity_browse, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBrowseBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        // A failed lookup breaks out here to the error path. Only a full pass through every lookup
        // reaches the return.
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.browse_by_list_view;
            RecyclerView browseByListView = ViewBindings.findChildViewById(rootView, id);
            if (browseByListView == null) {
                break missingId;
            }

            // Taken from the root by cast rather than lookup, so id keeps its previous value and
            // this step cannot trigger the missing-view error. The cast throws ClassCastException
            // if the root is not a ConstraintLayout.
            ConstraintLayout browseView = (ConstraintLayout) rootView;

            id = R.id.search_bar;
            SearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }

            id = R.id.search_results_wrapper;
            FragmentContainerView searchResultsWrapper = ViewBindings.findChildViewById(rootView, id);
            if (searchResultsWrapper == null) {
                break missingId;
            }

            id = R.id.search_view;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            // rootView and browseView are the same object here.
            return new ActivityBrowseBinding((ConstraintLayout) rootView, appBar, browseByListView,
                    browseView, searchBar, searchResultsWrapper, searchView);
        }
        // Only the first missing id is reported. If search_bar and search_view are both absent,
        // the message names search_bar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
