/*
 * Turns RecyclerView scrolling into up and down callbacks. Each new drag resets a running vertical
 * total, and onScrolled adds every dy to it. Once the total's magnitude reaches 50, its sign picks
 * scrollingUp or scrollingDown.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CommentsScrollDispatcher(private val listener: CommentsScrollListener) :
    RecyclerView.OnScrollListener() {
    private var isDragging = false
    private var yDistance = 0
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> isDragging = false
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                // Only the start of a drag clears the total; idle and settling leave it as it is.
                yDistance = 0
                isDragging = true
            }
            RecyclerView.SCROLL_STATE_SETTLING -> isDragging = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        yDistance += dy
        // Only report a direction once the accumulated scroll reaches 50 pixels
        if (abs(yDistance) >= 50) {
            // For example, dy -30 then -25 totals -55, so scrollingUp fires, and every later frame
            // keeps firing until the next drag resets the total.
            if (yDistance < 0) listener.scrollingUp()
            else listener.scrollingDown()
        }
    }
}
