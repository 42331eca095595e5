/*
 * Sets the gaps around each item of a horizontal RecyclerView row. Every item gets
 * poster_grid_spacing above and below and half of it on each inner side, so neighbouring items are
 * separated by one full spacing. The first and last items use the activity horizontal margin on
 * their outer edge.
 */
package com.zalsanex.zalsanex.helpers

import android.graphics.Rect
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.zalsanex.R

class HorizonalItemDecoration(val fragment: Fragment) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The spacing is null when the fragment has no activity. In that case the offsets are left
        // as they are.
        val space = fragment.activity?.resources?.getDimensionPixelSize(R.dimen.poster_grid_spacing)
        val position = parent.getChildLayoutPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0

        if (space != null) {
            outRect.top = space
            // With a spacing of 8px, each inner side gets 4px, so adjacent items end up 4 + 4 =
            // 8px apart.
            outRect.left = if (position == 0) fragment.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) else space / 2
            outRect.right = if (itemCount >= 0 && position == itemCount - 1) fragment.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) else space / 2
            outRect.bottom = space
        }
    }
}
