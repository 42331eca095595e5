package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;

/**
 * Holds the views of view_empty looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class ViewEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyQuoteView;

  @NonNull
  public final TextView emptyTitleView;

  private ViewEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emptyQuoteView, @NonNull TextView emptyTitleView) {
    this.rootView = rootView;
    this.emptyQuoteView = emptyQuoteView;
    this.emptyTitleView = emptyTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_quote_view;
      TextView emptyQuoteView = ViewBindings.findChildViewById(rootView, id);
      if (emptyQuoteView == null) {
        break missingId;
      }

      id = R.id.empty_title_view;
      TextView emptyTitleView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitleView == null) {
        break missingId;
      }

      return new ViewEmptyBinding((ConstraintLayout) rootView, emptyQuoteView, emptyTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
