/*
 * Binds a small wrapper layout that has a LinearLayout root and one required ImageButton. The
 * inflate overloads create the view tree and delegate to bind. bind checks for the button and
 * either returns a binding holding it or throws a NullPointerException naming its id. Callers
 * reach the button through closeButton and the root through getRoot.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class FragmentCarouselRateWrapperBinding implements ViewBinding {
    /**
     * Stored with the root's concrete LinearLayout type, which getRoot returns unchanged.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton closeButton;

    /**
     * Private, so every instance passes through bind's check that the button exists.
     */
    private FragmentCarouselRateWrapperBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton closeButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCarouselRateWrapperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCarouselRateWrapperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root and not the parent;
        // attaching is a separate optional step below.
        View root = inflater.inflate(R.layout.fragment_carousel_rate_wrapper, parent, false);
        if (attachToParent) {
            // Requires a non-null parent; with a null parent and attachToParent set to true, this
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCarouselRateWrapperBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The only way out of this block other than the return is the break for a missing
        // close_button.
        missingId: {
            id = R.id.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // Casting to LinearLayout throws ClassCastException if the root has any other type.
            return new FragmentCarouselRateWrapperBinding((LinearLayout) rootView, closeButton);
        }
        // Reached only after the break, when id still holds close_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
