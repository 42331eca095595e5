/*
 * Binds a sheet layout that has a drag handle, title and year text views, a nested LinearLayout,
 * and two Buttons, all under a LinearLayout root. inflate creates the tree and gives its root to
 * bind. bind resolves the six children in a fixed order and throws on the first one that is
 * absent, with the message naming that id. Each view is exposed as a final public field, and the
 * root is reached through getRoot.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.zalsanex.zalsanex.R;

public final class FragmentChangePosterBackdropActionsBinding implements ViewBinding {
    /**
     * Kept with its concrete LinearLayout type so that getRoot can return it without a cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button changeBackdropButton;

    @NonNull
    public final Button changePosterButton;

    /**
     * Typed as the Material BottomSheetDragHandleView, so the found view must be that class or a
     * subclass.
     */
    @NonNull
    public final BottomSheetDragHandleView dragHandle;

    @NonNull
    public final TextView titleView;

    /**
     * A container found by its own id, distinct from the root even though both are LinearLayouts.
     */
    @NonNull
    public final LinearLayout userButtonsView;

    @NonNull
    public final TextView yearView;

    /**
     * Two Buttons and two TextViews sit side by side in this parameter list, so swapping
     * same-typed arguments compiles silently. The order must match the call in bind.
     */
    private FragmentChangePosterBackdropActionsBinding(@NonNull LinearLayout rootView,
            @NonNull Button changeBackdropButton, @NonNull Button changePosterButton,
            @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView titleView,
            @NonNull LinearLayout userButtonsView, @NonNull TextView yearView) {
        this.rootView = rootView;
        this.changeBackdropButton = changeBackdropButton;
        this.changePosterButton = changePosterButton;
        this.dragHandle = dragHandle;
        this.titleView = titleView;
        this.userButtonsView = userButtonsView;
        this.yearView = yearView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangePosterBackdropActionsBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Delegates with a null parent, so the root is created detached and without parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChangePosterBackdropActionsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root rather than the parent, which
        // bind needs. The parent only provides layout params.
        View root = inflater.inflate(R.layout.fragment_change_poster_backdrop_actions, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or this line throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangePosterBackdropActionsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The six lookups run in the order written, and id is reassigned before each one. If, say,
        // titleView and year_view were both absent, the first three lookups would succeed, the
        // fourth would break out, and the message would name titleView.
        missingId: {
            id = R.id.change_backdrop_button;
            Button changeBackdropButton = ViewBindings.findChildViewById(rootView, id);
            if (changeBackdropButton == null) {
                break missingId;
            }

            id = R.id.change_poster_button;
            Button changePosterButton = ViewBindings.findChildViewById(rootView, id);
            if (changePosterButton == null) {
                break missingId;
            }

            id = R.id.drag_handle;
            // The generic findChildViewById return is cast to BottomSheetDragHandleView at
            // assignment; a view of another type under this id throws ClassCastException.
            BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
            if (dragHandle == null) {
                break missingId;
            }

            id = R.id.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.user_buttons_view;
            LinearLayout userButtonsView = ViewBindings.findChildViewById(rootView, id);
            if (userButtonsView == null) {
                break missingId;
            }

            id = R.id.year_view;
            TextView yearView = ViewBindings.findChildViewById(rootView, id);
            if (yearView == null) {
                break missingId;
            }

            // Runs only after all six views are found. The cast requires the root to be a
            // LinearLayout.
            return new FragmentChangePosterBackdropActionsBinding((LinearLayout) rootView,
                    changeBackdropButton, changePosterButton, dragHandle, titleView, userButtonsView,
                    yearView);
        }
        // The break leaves id holding the first id that could not be found; here it is turned into
        // its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
