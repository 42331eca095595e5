/*
 * Binds a sheet of flag actions: a drag handle, title and subtitle text views, a nested
 * LinearLayout container, and two Buttons, under a LinearLayout root. inflate creates the tree and
 * passes the root to bind. bind searches for each child in a fixed order, builds the binding only
 * when all six are found, and otherwise throws a NullPointerException naming the first missing id.
 * The binding's fields are final and public, so callers read views directly but cannot replace
 * them.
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

public final class FragmentCommentFlagActionsBinding implements ViewBinding {
    /**
     * Returned by getRoot as a LinearLayout, so callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonBlockMember;

    @NonNull
    public final Button buttonReport;

    @NonNull
    public final BottomSheetDragHandleView dragHandle;

    /**
     * subtitleView and titleView are both TextViews, so only their ids tell them apart.
     */
    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final LinearLayout userButtonsView;

    /**
     * Same-typed parameters (two Buttons, two TextViews) make a swapped argument compile
     * unnoticed. This order must match the constructor call in bind.
     */
    private FragmentCommentFlagActionsBinding(@NonNull LinearLayout rootView,
            @NonNull Button buttonBlockMember, @NonNull Button buttonReport,
            @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView subtitleView,
            @NonNull TextView titleView, @NonNull LinearLayout userButtonsView) {
        this.rootView = rootView;
        this.buttonBlockMember = buttonBlockMember;
        this.buttonReport = buttonReport;
        this.dragHandle = dragHandle;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.userButtonsView = userButtonsView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCommentFlagActionsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is detached and lacks container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCommentFlagActionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Keeps attach false so that inflate returns the layout root; the parent, if any, only
        // contributes layout params.
        View root = inflater.inflate(R.layout.fragment_comment_flag_actions, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent set to true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCommentFlagActionsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups run in the order listed. Each one sets id first, so the break carries the
        // failing id out of the block. If button_report is missing, button_block_member is found,
        // the second check breaks, and the message names button_report.
        missingId: {
            id = R.id.button_block_member;
            Button buttonBlockMember = ViewBindings.findChildViewById(rootView, id);
            if (buttonBlockMember == null) {
                break missingId;
            }

            id = R.id.button_report;
            Button buttonReport = ViewBindings.findChildViewById(rootView, id);
            if (buttonReport == null) {
                break missingId;
            }

            id = R.id.drag_handle;
            // The assignment casts the found view to BottomSheetDragHandleView, so a view of
            // another class under drag_handle throws ClassCastException.
            BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
            if (dragHandle == null) {
                break missingId;
            }

            id = R.id.subtitleView;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.userButtonsView;
            // This is a child found by its own id, separate from the LinearLayout root.
            LinearLayout userButtonsView = ViewBindings.findChildViewById(rootView, id);
            if (userButtonsView == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed. The cast assumes the root is a
            // LinearLayout.
            return new FragmentCommentFlagActionsBinding((LinearLayout) rootView, buttonBlockMember,
                    buttonReport, dragHandle, subtitleView, titleView, userButtonsView);
        }
        // Turns the failing int id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
