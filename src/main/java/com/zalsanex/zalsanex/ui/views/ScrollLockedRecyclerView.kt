/*
 * Makes a RecyclerView stop intercepting touches for the rest of a gesture once the finger has
 * moved horizontally farther than the system touch slop from where it went down. A horizontally
 * scrolling child can then keep the gesture. Until that happens, RecyclerView's own interception
 * decides.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class ScrollLockedRecyclerView: RecyclerView {
    private var horizontalLocked = false
    /**
     * X position of the down event. It is not updated on moves, so every move is measured from the
     * gesture's start.
     */
    private var mPrevX = 0f
    private val mTouchSlop: Int

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }
    constructor(context: Context?) : this(context, null, 0)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new down event starts a gesture, so its x is recorded and any lock from the
                // previous gesture is cleared.
                mPrevX = MotionEvent.obtain(event).x
                horizontalLocked = false
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = event.x
                // The distance adds up across moves. With a slop of 16, moves to +10 and then +20
                // lock on the second move.
                val dx = abs(currentX - mPrevX)
                // Once a horizontal drag passes the touch slop, stop intercepting for the rest of the gesture
                if (dx > mTouchSlop || horizontalLocked) {
                    horizontalLocked = true
                    return false
                }
            }
        }

        return super.onInterceptTouchEvent(event)
    }
}
