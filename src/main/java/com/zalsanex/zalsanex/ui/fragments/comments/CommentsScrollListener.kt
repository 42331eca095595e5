/*
 * Callback for the direction in which the comments list is scrolling.
 */
package com.zalsanex.zalsanex.ui.fragments.comments

internal interface CommentsScrollListener {

    fun scrollingUp()
    fun scrollingDown()

}
