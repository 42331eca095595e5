package com.zalsanex.zalsanex.ui.item

/**
 * Carries a cell's current like state and like count for display.
 */
interface ListLikesCell {
    val liked: Boolean
    val likesCount: Int
}
