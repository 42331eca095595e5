/*
 * Adapter hooks for moving an item between positions and for dismissing one.
 */
package com.zalsanex.zalsanex.ui.interaction

interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int)
    fun onItemDismiss(position: Int)
}
