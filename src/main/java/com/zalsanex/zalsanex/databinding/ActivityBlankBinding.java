/*
 * Binds the activity_blank layout, which exposes only its CoordinatorLayout root and no child
 * views. inflate inflates the layout, adds it to parent if asked, then calls bind.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

public final class ActivityBlankBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    private ActivityBlankBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBlankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBlankBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation. If attachToParent is true, parent must be non-null for
        // the addView call below.
        View root = inflater.inflate(R.layout.activity_blank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBlankBinding bind(@NonNull View rootView) {
        // The annotation is not enforced at run time, so a null rootView is rejected here by name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a CoordinatorLayout.
        return new ActivityBlankBinding((CoordinatorLayout) rootView);
    }
}
