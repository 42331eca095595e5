package com.zalsanex.zalsanex.ui.shared

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * Once a drag moves sideways past the touch slop, the rest of the gesture goes to the children
 * (horizontal carousels), so it cannot start a refresh.
 */
class ScrollLockedSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var prevX = 0f
    private var horizontalLocked = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                prevX = event.x
                horizontalLocked = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Distance is measured from the DOWN position, not the previous move, so a slow
                // sideways drift still adds up past the slop. Vertical motion is never checked
                // here.
                if (horizontalLocked || abs(event.x - prevX) > touchSlop) {
                    horizontalLocked = true
                    // Returning false keeps every later event of this gesture with the children.
                    // The lock holds until the next DOWN clears it.
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
