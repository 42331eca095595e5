/*
 * Binds the item_video_store_shelf layout, a LinearLayout root whose named children are a header
 * LinearLayout, title and description TextViews, a chevron image and a RecyclerView of items.
 * inflate builds the tree and calls bind, which resolves those five ids in a fixed order and
 * throws on the first absent one. Otherwise it returns a holder whose fields never change, and it
 * sets no adapter or text itself.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

public final class ItemVideoStoreShelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout header;

  /**
   * The binding only locates the list; no adapter or layout manager is attached here.
   */
  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final TextView title;

  private ItemVideoStoreShelfBinding(@NonNull LinearLayout rootView, @NonNull ImageView chevron,
      @NonNull TextView description, @NonNull LinearLayout header,
      @NonNull RecyclerView itemsList, @NonNull TextView title) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.description = description;
    this.header = header;
    this.itemsList = itemsList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoStoreShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoStoreShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the root as the result, while parent, if any, still provides its
    // layout params. A null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.item_video_store_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoStoreShelfBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Both header and the root are LinearLayouts but are separate views: header comes from this
      // lookup, the root from the cast below.
      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.items_list;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five views exist. A root of any class other than LinearLayout makes
      // the cast throw ClassCastException.
      return new ItemVideoStoreShelfBinding((LinearLayout) rootView, chevron, description, header,
          itemsList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
