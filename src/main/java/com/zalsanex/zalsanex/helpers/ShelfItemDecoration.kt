package com.zalsanex.zalsanex.helpers

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** Insets every item of a horizontal shelf by the given dimension on its left and right. */
class ShelfItemDecoration(@DimenRes private val spaceSize: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = view.resources.getDimensionPixelSize(spaceSize)
        outRect.left = space
        outRect.right = space
    }
}
