/*
 * Binds the fragment_list_entry_actions layout, giving typed access to a remove button, a
 * bottom-sheet drag handle and title and year text views under a LinearLayout root. Both inflate
 * overloads end in bind, which finds the four children in a fixed order and passes them to the
 * private constructor. If any is missing, bind leaves its labeled block with id still set to that
 * view's ID and throws a NullPointerException built from the resource name.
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

public final class FragmentListEntryActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonRemoveFromList;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView yearView;

  private FragmentListEntryActionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonRemoveFromList, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull TextView titleView, @NonNull TextView yearView) {
    this.rootView = rootView;
    this.buttonRemoveFromList = buttonRemoveFromList;
    this.dragHandle = dragHandle;
    this.titleView = titleView;
    this.yearView = yearView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListEntryActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form: with no parent, no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListEntryActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens separately below so bind gets this layout's root rather than the parent;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_list_entry_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListEntryActionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Lookup order fixes which ID is reported: with drag_handle and yearView both absent, the
      // button passes, id becomes R.id.drag_handle, and that name is thrown.
      id = R.id.button_remove_from_list;
      Button buttonRemoveFromList = ViewBindings.findChildViewById(rootView, id);
      if (buttonRemoveFromList == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.yearView;
      TextView yearView = ViewBindings.findChildViewById(rootView, id);
      if (yearView == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; each child here is non-null because every null
      // check above breaks out first.
      return new FragmentListEntryActionsBinding((LinearLayout) rootView, buttonRemoveFromList,
          dragHandle, titleView, yearView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
