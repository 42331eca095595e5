/*
 * Callback that receives the position of an item that was swiped.
 */
package com.zalsanex.zalsanex.ui.fragments.search

interface OnSwipeListener {
    fun swipedPosition(position: Int)
}
