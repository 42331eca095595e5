/*
 * Binds the activity_add_log_entry layout, whose root is itself a FragmentContainerView, and looks
 * up no child views. getRoot and fragmentContainer both expose that same root object, and inflate
 * inflates the layout and hands it to bind.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

public final class ActivityAddLogEntryBinding implements ViewBinding {
    private final FragmentContainerView rootView;

    public final FragmentContainerView fragmentContainer;

    private ActivityAddLogEntryBinding(FragmentContainerView rootView,
            FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddLogEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddLogEntryBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so any requested attaching goes through parent.addView
        // below. parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_add_log_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddLogEntryBinding bind(@NonNull View rootView) {
        // The annotation does not stop a null argument at run time, so this check turns it into an
        // immediate NullPointerException labelled rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No lookup is needed because the container is the root. The cast throws
        // ClassCastException for any other view type.
        FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

        return new ActivityAddLogEntryBinding((FragmentContainerView) rootView, fragmentContainer);
    }
}
