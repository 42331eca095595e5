package com.zalsanex.zalsanex.ui.fragments.stories

/**
 * Implement this interface to be notified when the RecyclerView is scrolling.
 */
interface CommentsScrollListener {
    /**
     * Split into two calls so the fragment can react to scroll direction without receiving
     * offsets.
     */
    fun scrollingUp()
    fun scrollingDown()
}
