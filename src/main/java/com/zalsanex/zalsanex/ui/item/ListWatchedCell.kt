package com.zalsanex.zalsanex.ui.item

/**
 *  Used to provide a mechanism to display progress relating to a list
 */
interface ListWatchedCell {
    /**
     * Intended as a whole-number percentage of the list that has been watched.
     */
    val percentWatched: Int
    val totalWatched: Int
    val showPercentage: Boolean
}
