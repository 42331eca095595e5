// Stand-in for fadingactionbar (not served): told of every scroll of an ObservableScrollView.
package com.manuelpeinado.fadingactionbar.view;

public interface OnScrollChangedCallback {
    void onScroll(int l, int t);
}
