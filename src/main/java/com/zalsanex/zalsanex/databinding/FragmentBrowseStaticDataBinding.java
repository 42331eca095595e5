/*
 * Binds the static-data browsing layout, exposing its RecyclerView and its included toolbar as
 * typed fields. inflate creates the view tree and hands its root to bind. bind looks up the list
 * first and then the toolbar, and stops at the first one that is absent. A missing view ends in a
 * NullPointerException that carries the resource name rather than a bare number.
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

public final class FragmentBrowseStaticDataBinding implements ViewBinding {
    /**
     * Its type matches the ConstraintLayout root of the layout, and getRoot narrows the
     * ViewBinding return type to it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final IncludeToolbarBinding toolbarInclude;

    private FragmentBrowseStaticDataBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView listView, @NonNull IncludeToolbarBinding toolbarInclude) {
        this.rootView = rootView;
        this.listView = listView;
        this.toolbarInclude = toolbarInclude;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBrowseStaticDataBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is neither attached nor given layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBrowseStaticDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false argument keeps the returned view as the layout root; attaching, when asked
        // for, is done by the addView call below.
        View root = inflater.inflate(R.layout.fragment_browse_static_data, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBrowseStaticDataBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The id variable is assigned before each lookup so that the code after this block knows
        // which view was absent. For example, a layout lacking list_view breaks here on the first
        // check and never looks for the toolbar.
        missingId: {
            id = R.id.list_view;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.toolbar_include;
            View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
            if (toolbarInclude == null) {
                break missingId;
            }
            // Wraps the included toolbar in its own binding, so its children are reachable through
            // toolbarInclude.
            IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

            // The cast throws ClassCastException if rootView is not a ConstraintLayout.
            return new FragmentBrowseStaticDataBinding((ConstraintLayout) rootView, listView,
                    binding_toolbarInclude);
        }
        // Only a break reaches this line; a complete layout returns from inside the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
