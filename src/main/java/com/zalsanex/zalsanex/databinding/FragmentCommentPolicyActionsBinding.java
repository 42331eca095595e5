package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.zalsanex.zalsanex.R;

/**
 * Binds a bottom-sheet layout of four selectable option rows, named anyone, default, friends and
 * you. Each row is a LinearLayout paired with a checkmark ImageView, and the default row also
 * exposes an icon and a label. A drag handle, a title and a nested container are bound as well.
 * inflate creates the tree under a LinearLayout root and passes it to bind, which resolves all
 * thirteen children in declaration order. bind returns a binding only when every child is present,
 * and otherwise throws a NullPointerException naming the first absent id. Every field is final and
 * public, so callers read the views directly without any further lookup.
 */
public final class FragmentCommentPolicyActionsBinding implements ViewBinding {
    /**
     * Returned by getRoot with its concrete LinearLayout type, so callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each option row (buttonAnyone, buttonDefault, buttonFriends, buttonYou) is a LinearLayout
     * and not a Button, so its behaviour comes from whatever listeners callers attach.
     */
    @NonNull
    public final LinearLayout buttonAnyone;

    /**
     * Every option row has a matching checkmark ImageView, stored as a separate field next to the
     * row.
     */
    @NonNull
    public final ImageView buttonAnyoneCheckmark;

    @NonNull
    public final LinearLayout buttonDefault;

    @NonNull
    public final ImageView buttonDefaultCheckmark;

    /**
     * Only the default row has an icon and a label bound; the other rows expose only the row and
     * its checkmark.
     */
    @NonNull
    public final ImageView buttonDefaultIcon;

    @NonNull
    public final TextView buttonDefaultLabel;

    @NonNull
    public final LinearLayout buttonFriends;

    @NonNull
    public final ImageView buttonFriendsCheckmark;

    @NonNull
    public final LinearLayout buttonYou;

    @NonNull
    public final ImageView buttonYouCheckmark;

    @NonNull
    public final BottomSheetDragHandleView dragHandle;

    @NonNull
    public final TextView titleView;

    /**
     * A nested LinearLayout found by id; it is distinct from rootView although both are
     * LinearLayouts.
     */
    @NonNull
    public final LinearLayout userButtonsView;

    /**
     * Fourteen parameters, many of them sharing a type: five LinearLayouts, five ImageViews and
     * two TextViews. Swapping two of the same type compiles without error and binds the wrong
     * view. The order must match the argument list in bind exactly.
     */
    private FragmentCommentPolicyActionsBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout buttonAnyone, @NonNull ImageView buttonAnyoneCheckmark,
            @NonNull LinearLayout buttonDefault, @NonNull ImageView buttonDefaultCheckmark,
            @NonNull ImageView buttonDefaultIcon, @NonNull TextView buttonDefaultLabel,
            @NonNull LinearLayout buttonFriends, @NonNull ImageView buttonFriendsCheckmark,
            @NonNull LinearLayout buttonYou, @NonNull ImageView buttonYouCheckmark,
            @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView titleView,
            @NonNull LinearLayout userButtonsView) {
        this.rootView = rootView;
        this.buttonAnyone = buttonAnyone;
        this.buttonAnyoneCheckmark = buttonAnyoneCheckmark;
        this.buttonDefault = buttonDefault;
        this.buttonDefaultCheckmark = buttonDefaultCheckmark;
        this.buttonDefaultIcon = buttonDefaultIcon;
        this.buttonDefaultLabel = buttonDefaultLabel;
        this.buttonFriends = buttonFriends;
        this.buttonFriendsCheckmark = buttonFriendsCheckmark;
        this.buttonYou = buttonYou;
        this.buttonYouCheckmark = buttonYouCheckmark;
        this.dragHandle = dragHandle;
        this.titleView = titleView;
        this.userButtonsView = userButtonsView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCommentPolicyActionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root is inflated detached and receives no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCommentPolicyActionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so that inflate returns the layout root instead of the parent; any
        // attaching is done separately.
        View root = inflater.inflate(R.layout.fragment_comment_policy_actions, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent; otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCommentPolicyActionsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The thirteen lookups run top to bottom, each setting id before searching. The first null
        // breaks out with id naming that view. For example, if only button_default_icon is absent,
        // the first four lookups succeed and the fifth breaks, so the message names
        // button_default_icon.
        missingId: {
            id = R.id.button_anyone;
            LinearLayout buttonAnyone = ViewBindings.findChildViewById(rootView, id);
            if (buttonAnyone == null) {
                break missingId;
            }

            id = R.id.button_anyone_checkmark;
            ImageView buttonAnyoneCheckmark = ViewBindings.findChildViewById(rootView, id);
            if (buttonAnyoneCheckmark == null) {
                break missingId;
            }

            id = R.id.button_default;
            LinearLayout buttonDefault = ViewBindings.findChildViewById(rootView, id);
            if (buttonDefault == null) {
                break missingId;
            }

            id = R.id.button_default_checkmark;
            ImageView buttonDefaultCheckmark = ViewBindings.findChildViewById(rootView, id);
            if (buttonDefaultCheckmark == null) {
                break missingId;
            }

            id = R.id.button_default_icon;
            ImageView buttonDefaultIcon = ViewBindings.findChildViewById(rootView, id);
            if (buttonDefaultIcon == null) {
                break missingId;
            }

            id = R.id.button_default_label;
            TextView buttonDefaultLabel = ViewBindings.findChildViewById(rootView, id);
            if (buttonDefaultLabel == null) {
                break missingId;
            }

            // A missing row or checkmark in the friends or you options is only detected after all
            // the default-row views have been found, because the checks follow declaration order.
            id = R.id.button_friends;
            LinearLayout buttonFriends = ViewBindings.findChildViewById(rootView, id);
            if (buttonFriends == null) {
                break missingId;
            }

            id = R.id.button_friends_checkmark;
            ImageView buttonFriendsCheckmark = ViewBindings.findChildViewById(rootView, id);
            if (buttonFriendsCheckmark == null) {
                break missingId;
            }

            id = R.id.button_you;
            LinearLayout buttonYou = ViewBindings.findChildViewById(rootView, id);
            if (buttonYou == null) {
                break missingId;
            }

            id = R.id.button_you_checkmark;
            ImageView buttonYouCheckmark = ViewBindings.findChildViewById(rootView, id);
            if (buttonYouCheckmark == null) {
                break missingId;
            }

            id = R.id.drag_handle;
            // The found view is cast to BottomSheetDragHandleView on assignment, so a view of
            // another class under drag_handle throws ClassCastException.
            BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
            if (dragHandle == null) {
                break missingId;
            }

            id = R.id.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.userButtonsView;
            LinearLayout userButtonsView = ViewBindings.findChildViewById(rootView, id);
            if (userButtonsView == null) {
                break missingId;
            }

            // Reached only when all thirteen children have been found. The cast requires the root
            // to be a LinearLayout, and the arguments are positional in constructor order.
            return new FragmentCommentPolicyActionsBinding((LinearLayout) rootView, buttonAnyone,
                    buttonAnyoneCheckmark, buttonDefault, buttonDefaultCheckmark, buttonDefaultIcon,
                    buttonDefaultLabel, buttonFriends, buttonFriendsCheckmark, buttonYou,
                    buttonYouCheckmark, dragHandle, titleView, userButtonsView);
        }
        // Only the break reaches this line; the int id is resolved to its resource name so the
        // message identifies the layout entry that is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
