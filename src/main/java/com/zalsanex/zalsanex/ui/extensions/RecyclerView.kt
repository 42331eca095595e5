package com.zalsanex.zalsanex.ui.extensions

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.ShelfItemDecoration
import kotlin.math.abs

/**
 * Keeps horizontal drags in this list and gives vertical drags to the parent. A long press is sent
 * to the parent view, and a still tap calls performClick.
 */
fun RecyclerView.allowHorizontalNestedScrolling() {
    addOnItemTouchListener(
        object : RecyclerView.OnItemTouchListener {
            val touchSlop = ViewConfiguration.get(this@allowHorizontalNestedScrolling.context).scaledTouchSlop
            var initialX = 0f
            var initialY = 0f
            private var longPressHandler: Handler? = null
            val longPressTimeout = ViewConfiguration.getLongPressTimeout().toLong()
            private var longPressExecuted = false

            private val longPressRunnable = Runnable {
                longPressExecuted = true
                parent?.let {
                    if (it is View) {
                        it.performLongClick()
                    }
                }
            }

            override fun onInterceptTouchEvent(v: RecyclerView, event: MotionEvent): Boolean = when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    initialX = event.x
                    initialY = event.y
                    // Claims the gesture on down so the parent cannot take it before the direction
                    // is known.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    longPressExecuted = false

                    // A new handler per down. The long press fires after the system timeout unless
                    // movement past slop, up or cancel removes it.
                    longPressHandler = Handler(Looper.getMainLooper()).apply {
                        postDelayed(longPressRunnable, longPressTimeout)
                    }
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(event.x - initialX)
                    val dy = abs(event.y - initialY)

                    if (dx > touchSlop || dy > touchSlop) {
                        longPressHandler?.removeCallbacks(longPressRunnable)
                        longPressHandler = null
                    }

                    // Horizontal needs dx above both dy and slop. With slop 8, dx 20 and dy 10
                    // stays here. With dx 5 and dy 12 the parent is released and true intercepts
                    // the rest.
                    if (dx > dy && dx > touchSlop) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        false
                    } else if (dy > touchSlop) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        true
                    } else {
                        false
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val dx = abs(event.x - initialX)
                    val dy = abs(event.y - initialY)
                    // Releases the parent unless the gesture was clearly horizontal.
                    if (dx <= dy || dx <= touchSlop) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    longPressHandler?.removeCallbacks(longPressRunnable)
                    longPressHandler = null

                    // Perform click only if it wasn't a long click and no significant movement
                    if (dx < touchSlop && dy < touchSlop && !longPressExecuted) {
                        // A true result intercepts the up event.
                        v.performClick()
                    } else {
                        false
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    longPressHandler?.removeCallbacks(longPressRunnable)
                    longPressHandler = null
                    false
                }
                else -> false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        },
    )
}

fun RecyclerView.setShelfSpacing() {
    // Edge padding is the activity margin less the inset given to the decoration.
    val marginHorizontal = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) -
            resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)

    // Items scroll through the padding instead of being clipped at it.
    clipToPadding = false
    // Each call adds another decoration.
    addItemDecoration(
        ShelfItemDecoration(spaceSize = R.dimen.poster_grid_item_inset)
    )

    // Add spacing to the first and last item
    setPaddingRelative(
        marginHorizontal,
        paddingTop,
        marginHorizontal,
        paddingBottom
    )
}
