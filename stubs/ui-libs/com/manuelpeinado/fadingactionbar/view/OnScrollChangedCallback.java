package com.manuelpeinado.fadingactionbar.view;

/** Stand-in for fadingactionbar (not served): told of every scroll of an ObservableScrollView. */
public interface OnScrollChangedCallback {
    void onScroll(int l, int t);
}
