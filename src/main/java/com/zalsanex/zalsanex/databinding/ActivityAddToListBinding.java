/*
 * Binds the activity_add_to_list layout, whose root is a CoordinatorLayout. inflate inflates the
 * layout and passes the tree to bind. bind finds seven child views by id in a fixed order and
 * stops at the first missing one with a NullPointerException naming its resource. The root doubles
 * as mainContent, so a finished binding holds eight references, all non-null.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.zalsanex.zalsanex.R;

public final class ActivityAddToListBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the same object as mainContent.
     */
    private final CoordinatorLayout rootView;

    public final AppBarLayout appbar;

    public final ViewPager2 container;

    public final FloatingActionButton fab;

    public final CoordinatorLayout mainContent;

    public final TextView selectionLabel;

    public final RelativeLayout selectionLabelContainer;

    public final TabLayout tabs;

    public final MaterialToolbar toolbar;

    private ActivityAddToListBinding(CoordinatorLayout rootView, AppBarLayout appbar,
            ViewPager2 container, FloatingActionButton fab, CoordinatorLayout mainContent,
            TextView selectionLabel, RelativeLayout selectionLabelContainer, TabLayout tabs,
            MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.container = container;
        this.fab = fab;
        this.mainContent = mainContent;
        this.selectionLabel = selectionLabel;
        this.selectionLabelContainer = selectionLabelContainer;
        this.tabs = tabs;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddToListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no container layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddToListBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, and attaching is done below instead so both inflate paths
        // share the same bind call. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.activity_add_to_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddToListBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Lookups run in field order. A null from any of them breaks out of this block and skips
        // the return.
        missingId: {
            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.container;
            ViewPager2 container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            // mainContent is the root view itself, taken by cast rather than lookup, so id is left
            // unchanged and no missing-view check applies. The cast throws ClassCastException if
            // the root is not a CoordinatorLayout.
            CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

            id = R.id.selection_label;
            TextView selectionLabel = ViewBindings.findChildViewById(rootView, id);
            if (selectionLabel == null) {
                break missingId;
            }

            id = R.id.selection_label_container;
            RelativeLayout selectionLabelContainer = ViewBindings.findChildViewById(rootView, id);
            if (selectionLabelContainer == null) {
                break missingId;
            }

            id = R.id.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The same root object is passed twice, as rootView and as mainContent.
            return new ActivityAddToListBinding((CoordinatorLayout) rootView, appbar, container, fab,
                    mainContent, selectionLabel, selectionLabelContainer, tabs, toolbar);
        }
        // id still holds the lookup that failed. For example, a layout lacking selection_label
        // produces a message naming that id, and later ids such as tabs are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
