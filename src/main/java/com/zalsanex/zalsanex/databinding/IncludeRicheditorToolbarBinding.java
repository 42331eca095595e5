/*
 * Exposes the six image buttons of the include_richeditor_toolbar layout under a LinearLayout
 * root. inflate creates the layout and bind resolves each button by id, in the order the fields
 * are declared. The first id not found stops the lookups and is reported by name in a
 * NullPointerException. The binding only holds the buttons and sets no listeners on them; code
 * that holds the binding attaches any behaviour through these fields.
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

public final class IncludeRicheditorToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton blockquoteButton;

  @NonNull
  public final ImageButton boldButton;

  @NonNull
  public final ImageButton italicsButton;

  @NonNull
  public final ImageButton linkButton;

  @NonNull
  public final ImageButton redoButton;

  @NonNull
  public final ImageButton undoButton;

  /**
   * Private, so bind is the only caller, and it supplies a found, non-null button for every field.
   */
  private IncludeRicheditorToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton blockquoteButton, @NonNull ImageButton boldButton,
      @NonNull ImageButton italicsButton, @NonNull ImageButton linkButton,
      @NonNull ImageButton redoButton, @NonNull ImageButton undoButton) {
    this.rootView = rootView;
    this.blockquoteButton = blockquoteButton;
    this.boldButton = boldButton;
    this.italicsButton = italicsButton;
    this.linkButton = linkButton;
    this.redoButton = redoButton;
    this.undoButton = undoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeRicheditorToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeRicheditorToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the root itself when asked; passing true with a
    // null parent throws on addView.
    View root = inflater.inflate(R.layout.include_richeditor_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeRicheditorToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookup order only decides which id is reported: if both boldButton and linkButton are
    // absent, the message names boldButton because it is searched first.
    missingId: {
      id = R.id.blockquoteButton;
      ImageButton blockquoteButton = ViewBindings.findChildViewById(rootView, id);
      if (blockquoteButton == null) {
        break missingId;
      }

      id = R.id.boldButton;
      ImageButton boldButton = ViewBindings.findChildViewById(rootView, id);
      if (boldButton == null) {
        break missingId;
      }

      id = R.id.italicsButton;
      ImageButton italicsButton = ViewBindings.findChildViewById(rootView, id);
      if (italicsButton == null) {
        break missingId;
      }

      id = R.id.linkButton;
      ImageButton linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.redoButton;
      ImageButton redoButton = ViewBindings.findChildViewById(rootView, id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.undoButton;
      ImageButton undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws a
      // ClassCastException instead of the missing-view exception.
      return new IncludeRicheditorToolbarBinding((LinearLayout) rootView, blockquoteButton,
          boldButton, italicsButton, linkButton, redoButton, undoButton);
    }
    // Resolves the numeric id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
