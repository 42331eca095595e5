package com.zalsanex.zalsanex.ui.fragments.lists

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R

/** Spaces the posters of the list editor's grid evenly with the poster spacing on every side. */
class EditListItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Half the spacing goes on every side, so neighbouring posters end up one full spacing
        // apart. For example, 16 px spacing gives 8 px per side and 16 px between posters, with 8
        // px at the outer edges.
        val space = parent.resources.getDimensionPixelSize(R.dimen.member_favorites_poster_horizontal_spacing) / 2
        outRect.set(space, space, space, space)
    }
}
