/*
 * Wraps the auth-settings layout so callers reach its two text views and its included toolbar as
 * typed fields instead of repeated lookups. Both inflate overloads funnel into bind, which
 * resolves each required child by id in a fixed order. bind either builds an instance holding
 * every view or throws with the name of the first id it could not find. The root and all fields
 * are final, set once in the private constructor.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentAuthSettingsBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot with its concrete CoordinatorLayout type, so callers
     * get the root without a cast.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextView changePasswordButton;

    /**
     * Held as a nested binding rather than a plain View, so the toolbar's own children are reached
     * through this object.
     */
    @NonNull
    public final IncludeToolbarBinding toolbarInclude;

    @NonNull
    public final TextView twoFaButton;

    /**
     * Private, so every instance comes from bind, which has already confirmed that each argument
     * was found.
     */
    private FragmentAuthSettingsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull TextView changePasswordButton, @NonNull IncludeToolbarBinding toolbarInclude,
            @NonNull TextView twoFaButton) {
        this.rootView = rootView;
        this.changePasswordButton = changePasswordButton;
        this.toolbarInclude = toolbarInclude;
        this.twoFaButton = twoFaButton;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAuthSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAuthSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false for attaching even when a parent is given: the parent then only supplies
        // layout params, and the layout's own root is returned rather than the parent. Attaching
        // happens separately below.
        View root = inflater.inflate(R.layout.fragment_auth_settings, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent; with null this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAuthSettingsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each failed lookup breaks out of this labeled block with id still set to the id that
        // failed. The lookups run in the listed order, so if both buttons are missing, the message
        // names change_password_button.
        missingId: {
            id = R.id.change_password_button;
            TextView changePasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (changePasswordButton == null) {
                break missingId;
            }

            id = R.id.toolbar_include;
            View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
            if (toolbarInclude == null) {
                break missingId;
            }
            // Built before two_fa_button is checked, so this nested binding is created and then
            // discarded if that later lookup fails.
            IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

            id = R.id.two_fa_button;
            TextView twoFaButton = ViewBindings.findChildViewById(rootView, id);
            if (twoFaButton == null) {
                break missingId;
            }

            // The cast assumes the layout root is a CoordinatorLayout. Passing bind any other root
            // throws ClassCastException here, after all lookups have succeeded.
            return new FragmentAuthSettingsBinding((CoordinatorLayout) rootView, changePasswordButton,
                    binding_toolbarInclude, twoFaButton);
        }
        // Reached only through a break. getResourceName turns the int id into its full resource
        // name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
