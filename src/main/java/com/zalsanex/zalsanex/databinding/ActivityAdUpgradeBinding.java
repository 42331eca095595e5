/*
 * Wraps the inflated activity_ad_upgrade layout, holding typed references to its root LinearLayout
 * and eight child views. Callers get one either from inflate, which inflates the layout and then
 * hands it to bind, or by calling bind on a view tree they already have. bind looks up each child
 * by id in a fixed order and fails at the first one it cannot find, so a returned binding has
 * every field non-null.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;
import com.manuelpeinado.fadingactionbar.view.ObservableScrollView;

public final class ActivityAdUpgradeBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot. bind gets it by casting the view it was
     * given, so that view must be a LinearLayout.
     */
    private final LinearLayout rootView;

    public final ZalsanexSpinner activityIndicator;

    public final LinearLayout content;

    public final FragmentContainerView freeDesc;

    public final FragmentContainerView freeDesc2;

    public final FragmentContainerView freeDesc3;

    public final FragmentContainerView freeDesc4;

    public final ObservableScrollView scrollView;

    public final Toolbar toolbar;

    private ActivityAdUpgradeBinding(LinearLayout rootView, ZalsanexSpinner activityIndicator,
            LinearLayout content, FragmentContainerView freeDesc, FragmentContainerView freeDesc2,
            FragmentContainerView freeDesc3, FragmentContainerView freeDesc4,
            ObservableScrollView scrollView, Toolbar toolbar) {
        this.rootView = rootView;
        this.activityIndicator = activityIndicator;
        this.content = content;
        this.freeDesc = freeDesc;
        this.freeDesc2 = freeDesc2;
        this.freeDesc3 = freeDesc3;
        this.freeDesc4 = freeDesc4;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAdUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdUpgradeBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. Passing parent still lets the inflater build layout
        // params for the root, and attaching is done separately below so both cases go through the
        // same bind call.
        View root = inflater.inflate(R.layout.activity_ad_upgrade, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAdUpgradeBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Each null lookup breaks out of this block to the error path below. Only reaching the
        // return inside it yields a binding.
        missingId: {
            id = R.id.activityIndicator;
            ZalsanexSpinner activityIndicator = ViewBindings.findChildViewById(rootView, id);
            if (activityIndicator == null) {
                break missingId;
            }

            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.free_desc;
            FragmentContainerView freeDesc = ViewBindings.findChildViewById(rootView, id);
            if (freeDesc == null) {
                break missingId;
            }

            id = R.id.free_desc2;
            FragmentContainerView freeDesc2 = ViewBindings.findChildViewById(rootView, id);
            if (freeDesc2 == null) {
                break missingId;
            }

            id = R.id.free_desc3;
            FragmentContainerView freeDesc3 = ViewBindings.findChildViewById(rootView, id);
            if (freeDesc3 == null) {
                break missingId;
            }

            id = R.id.free_desc4;
            FragmentContainerView freeDesc4 = ViewBindings.findChildViewById(rootView, id);
            if (freeDesc4 == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ObservableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a LinearLayout, even when all
            // eight children were found.
            return new ActivityAdUpgradeBinding((LinearLayout) rootView, activityIndicator, content,
                    freeDesc, freeDesc2, freeDesc3, freeDesc4, scrollView, toolbar);
        }
        // Lookups stop at the first null, so only that id is reported. For example, if free_desc
        // and free_desc2 are both absent, id still equals R.id.free_desc when the break happens.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
