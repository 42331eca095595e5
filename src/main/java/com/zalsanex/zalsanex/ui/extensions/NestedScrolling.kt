/*
 * Lets a horizontal RecyclerView nested in a vertically scrolling parent keep horizontal drags
 * while handing vertical drags to that parent. It also forwards taps to the RecyclerView and long
 * presses to its parent view. On down, one touch listener records the start point, blocks parent
 * interception and arms a long-press timer. Later moves past the touch slop cancel the timer and
 * pick a direction. Up and cancel clear the timer and release the parent.
 */
package com.zalsanex.zalsanex.ui.extensions

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
fun RecyclerView.allowHorizontalNestedScrolling() {
    addOnItemTouchListener(
        object : RecyclerView.OnItemTouchListener {
            val touchSlop = ViewConfiguration.get(this@allowHorizontalNestedScrolling.context).scaledTouchSlop
            var initialX = 0f
            var initialY = 0f
            private var longPressHandler: Handler? = null
            private var longPressExecuted = false
            val longPressTimeout = ViewConfiguration.getLongPressTimeout().toLong()
            private val longPressRunnable =
                Runnable {
                    // Marks the long press as fired, so that the matching up event does not also
                    // forward a click.
                    longPressExecuted = true
                    (this@allowHorizontalNestedScrolling.parent as? View)?.performLongClick()
                }

            override fun onInterceptTouchEvent(
                v: RecyclerView,
                event: MotionEvent,
            ): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        initialX = event.x
                        initialY = event.y
                        // Keeps the parent from taking the gesture until its direction is known.
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        // Start long-press timer
                        longPressExecuted = false
                        // Posts on the main looper so the long click fires after the system
                        // long-press timeout unless a later event removes it.
                        longPressHandler = Handler(Looper.getMainLooper()).also {
                            it.postDelayed(longPressRunnable, longPressTimeout)
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = abs(event.x - initialX)
                        val dy = abs(event.y - initialY)
                        // Cancel long-press once movement exceeds the touch slop
                        if (dx > touchSlop || dy > touchSlop) {
                            longPressHandler?.removeCallbacks(longPressRunnable)
                            longPressHandler = null
                        }
                        // Horizontal scroll intent
                        if (dx > dy && dx > touchSlop) {
                            v.parent.requestDisallowInterceptTouchEvent(true)
                        } else if (dy > touchSlop) {
                            // Vertical scroll intent: let the parent intercept and consume the gesture here
                            v.parent.requestDisallowInterceptTouchEvent(false)
                            // Intercepting sends the rest of the gesture to the empty onTouchEvent
                            // below, so the RecyclerView stops handling the drag and the parent is
                            // free to take it.
                            return true
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        val dx = abs(event.x - initialX)
                        val dy = abs(event.y - initialY)
                        // Releases the parent unless the gesture ended as a clear horizontal drag.
                        // For example, dx 40 and dy 10 with a slop of 8 keep it blocked.
                        if (dx <= dy || dx <= touchSlop) {
                            v.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        // Cancel long-press if still pending
                        longPressHandler?.removeCallbacks(longPressRunnable)
                        longPressHandler = null
                        // If short tap, forward click
                        if (dx < touchSlop && dy < touchSlop && !longPressExecuted) {
                            return v.performClick()
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        longPressHandler?.removeCallbacks(longPressRunnable)
                        longPressHandler = null
                    }
                }
                // Returning false lets the events keep flowing to the RecyclerView and its
                // children.
                return false
            }

            override fun onTouchEvent(
                rv: RecyclerView,
                e: MotionEvent,
            ) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        },
    )
}
