/*
 * Binds the item_search_term layout, whose root is a RelativeLayout, to two TextViews and the
 * LinearLayout that contains the type label. The inflate overloads build the hierarchy and pass
 * its root to bind. bind looks up all three children by id and returns a binding holding them. If
 * any is missing, no binding is made and a NullPointerException reports the first id not found.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemSearchTermBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView searchTerm;

  @NonNull
  public final TextView searchTermType;

  @NonNull
  public final LinearLayout searchTermTypeContainer;

  private ItemSearchTermBinding(@NonNull RelativeLayout rootView, @NonNull TextView searchTerm,
      @NonNull TextView searchTermType, @NonNull LinearLayout searchTermTypeContainer) {
    this.rootView = rootView;
    this.searchTerm = searchTerm;
    this.searchTermType = searchTermType;
    this.searchTermTypeContainer = searchTermTypeContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchTermBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchTermBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout params on the view without adding it.
    // The explicit addView that follows assumes a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_term, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchTermBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource id that was not found.
    int id;
    // Lookups go search_term, then search_term_type, then search_term_type_container. The id left
    // in id after a break therefore tells which step failed.
    missingId: {
      id = R.id.search_term;
      TextView searchTerm = ViewBindings.findChildViewById(rootView, id);
      if (searchTerm == null) {
        break missingId;
      }

      id = R.id.search_term_type;
      TextView searchTermType = ViewBindings.findChildViewById(rootView, id);
      if (searchTermType == null) {
        break missingId;
      }

      id = R.id.search_term_type_container;
      // The view under this id must be a LinearLayout; another class throws ClassCastException at
      // this assignment.
      LinearLayout searchTermTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchTermTypeContainer == null) {
        break missingId;
      }

      // Unlike most item layouts, this one's root is cast to RelativeLayout, matching the type
      // returned by getRoot.
      return new ItemSearchTermBinding((RelativeLayout) rootView, searchTerm, searchTermType,
          searchTermTypeContainer);
    }
    // getResourceName makes the failing id readable in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
