/*
 * Binds the views of the item_top_250_banner layout. The inflate methods build the view tree from
 * the layout and pass its root to bind. bind looks up three required children by id and stores
 * them, with the root, in final fields. Callers can either inflate a new tree or bind a root that
 * is already inflated.
 */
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

import com.zalsanex.zalsanex.R;

public final class ItemTop250BannerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView forwardArrow;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final ImageView top250Crown;

    private ItemTop250BannerBinding(@NonNull LinearLayout rootView, @NonNull ImageView forwardArrow,
                                 @NonNull TextView titleTextView, @NonNull ImageView top250Crown) {
        this.rootView = rootView;
        this.forwardArrow = forwardArrow;
        this.titleTextView = titleTextView;
        this.top250Crown = top250Crown;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTop250BannerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, nothing is attached and layout params are not resolved against a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTop250BannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Always inflates unattached and adds the root by hand, so the returned root is the layout
        // root rather than the parent; when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_top_250_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTop250BannerBinding bind(@NonNull View rootView) {
        int id;

        // Leaving this block means a required child view was not found; id holds its resource id.
        missing: {
            id = R.id.forward_arrow;
            ImageView forwardArrow = ViewBindings.findChildViewById(rootView, id);
            if (forwardArrow == null) {
                break missing;
            }
            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missing;
            }
            id = R.id.top_250_crown;
            ImageView top250Crown = ViewBindings.findChildViewById(rootView, id);
            if (top250Crown == null) {
                break missing;
            }

            // The cast requires the layout's root to be a LinearLayout.
            return new ItemTop250BannerBinding((LinearLayout)rootView, forwardArrow, titleTextView, top250Crown);
        }

        // id still holds the first lookup that failed, for example title_text_view when only that
        // child is absent, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
