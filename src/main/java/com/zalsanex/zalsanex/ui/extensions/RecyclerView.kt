/*
 * Spaces a horizontal shelf list: the decoration handles item insets, padding handles the outer
 * edges, and clipping is off so items scroll into the padding.
 */
package com.zalsanex.zalsanex.ui.extensions

import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.ShelfItemDecoration

fun RecyclerView.setShelfSpacing() {
    // The edge padding is margin minus inset; for example, 16dp minus 4dp gives 12dp.
    val marginHorizontal = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) -
            resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)

    clipToPadding = false
    addItemDecoration(
        ShelfItemDecoration(spaceSize = R.dimen.poster_grid_item_inset)
    )

    // Add spacing to the first and last item
    setPaddingRelative(
        marginHorizontal,
        paddingTop,
        marginHorizontal,
        paddingBottom
    )
}
