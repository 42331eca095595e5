/*
 * Wraps the fragment_empty layout, whose root is a FragmentContainerView. bind casts the root and
 * stores it twice, as the private root and as the public fragmentContainer.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.zalsanex.zalsanex.R;

/**
 * Holds the views of fragment_empty looked up once in bind, so callers never repeat findViewById.
 * Instances only come from inflate or bind.
 */
public final class FragmentEmptyBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /** The root itself: the container of the NavHostFragment the layout names. */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  private FragmentEmptyBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root here because attachToRoot is false; that root is the view
    // bind casts.
    View root = inflater.inflate(R.layout.fragment_empty, parent, false);
    if (attachToParent) {
      // Attaches the same view that both fields will hold; parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmptyBinding bind(@NonNull View rootView) {
    // This explicit check is the only guard against a null root, since the cast below accepts
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;
    // The same object fills both fields, so getRoot() and fragmentContainer are always identical.
    return new FragmentEmptyBinding(fragmentContainer, fragmentContainer);
  }
}
