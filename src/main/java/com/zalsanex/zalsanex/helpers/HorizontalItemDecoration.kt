/*
 * Spaces the items of a horizontal RecyclerView. Every item gets the same inset on its top, its
 * bottom and its inner sides. The first and last items get the wider screen margin on their outer
 * edge instead, and these edges are swapped for right-to-left layouts.
 */
package com.zalsanex.zalsanex.helpers

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R

class HorizontalItemDecoration(
    @DimenRes private val itemInsetDimenRes: Int? = null,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val resources = view.context.resources
        // Falls back to the poster grid inset when no dimension resource is passed.
        val inset = itemInsetDimenRes?.let { resources.getDimensionPixelSize(it) }
            ?: resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
        val position = parent.getChildLayoutPosition(view)
        // With no adapter the count is 0, so no item is treated as the last one.
        val itemCount = parent.adapter?.itemCount ?: 0

        // Check for right-to-left layout direction
        val isRtl = view.context.resources.configuration.layoutDirection == android.util.LayoutDirection.RTL
        val screenMargin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)

        // Set top and bottom insets consistently
        outRect.top = inset
        outRect.bottom = inset

        if (isRtl) {
            // In right-to-left layouts the first item sits at the right edge, so the margin goes
            // on its right side. For example, with 5 items, position 4 gets the margin on its left
            // side.
            outRect.right = if (position == 0) screenMargin else inset
            outRect.left = if (itemCount > 0 && position == itemCount - 1) screenMargin else inset
        } else {
            outRect.left = if (position == 0) screenMargin else inset
            outRect.right = if (itemCount > 0 && position == itemCount - 1) screenMargin else inset
        }
    }
}
