/*
 * Applies one grid margin dimension as RecyclerView padding, either to top and bottom or to left
 * and right, keeping the other pair of sides as they were.
 */
package com.zalsanex.zalsanex.ui.extensions

import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R

fun RecyclerView.setVerticalPaddingForGridLayout(
  padding: Int = context.resources.getDimensionPixelSize(R.dimen.grid_recycler_view_horizontal_margin)
) {
  setPadding(paddingLeft, padding, paddingRight, padding)
}

fun RecyclerView.setHorizontalPaddingForGridLayout(
  padding: Int = context.resources.getDimensionPixelSize(R.dimen.grid_recycler_view_horizontal_margin)
) {
  setPadding(padding, paddingTop, padding, paddingBottom)
}

/**
 * Both calls default to the same horizontal-margin dimension, so all four sides end up equal.
 */
fun RecyclerView.setPaddingForGridLayout() {
  setVerticalPaddingForGridLayout()
  setHorizontalPaddingForGridLayout()
}
