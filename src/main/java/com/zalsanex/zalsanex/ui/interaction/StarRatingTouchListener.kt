/*
 * Turns touches on a view into a star rating. The rating is held internally in half-star units
 * from 0 to 10 and reported to the delegate halved, as 0.0 to 5.0. A down event arms tracking. A
 * move beyond 5% of the view width switches to drag mode, where each later move maps x linearly
 * onto 0..10. An up finishes the drag or, if no drag began, treats the touch as a tap on one star.
 * Cancel or outside restores the last committed rating. Every up and every cancel ends with
 * ratingDragEnded, even when no drag began.
 */
package com.zalsanex.zalsanex.ui.interaction

import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

class StarRatingTouchListener(private val case: Any? = null): View.OnTouchListener {

    private companion object {
        const val MAX_STARS = 5
        const val MAX_RATING = 10L
        const val DRAG_THRESHOLD = 0.05f
    }

    var delegate: StarRatingChangeListener? = null

    private var trackingTouch = false
    private var trackingTouchDownX: Float = 0f
    private var trackingDrag = false
    private var trackingTouchRating: Long = 0

    /**
     * Last committed rating in half-star units; cancels restore it, and taps compare against it to
     * step the value down.
     */
    private var currentRatingOutOf10 = 0L

    private var trackWidth = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The width is measured on the first touch that sees a non-zero width and reused for every
        // later calculation.
        if (trackWidth == 0f) {
            trackWidth = v.measuredWidth.toFloat()
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> handleActionDown(event)
            MotionEvent.ACTION_MOVE -> handleActionMove(event, v)
            MotionEvent.ACTION_UP -> {
                v.performClick()
                handleActionUp(event, v)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> handleActionCancelOrOutside()
        }

        return true
    }

    private fun handleActionDown(event: MotionEvent) {
        trackingTouch = true
        trackingDrag = false
        trackingTouchDownX = event.x
    }

    private fun handleActionMove(event: MotionEvent, view: View) {
        if (trackingTouch) {
            if (trackingDrag) {
                trackingTouchRating = calculateRatingFromTouch(event.x, view)
                updateDisplayedStarRating(trackingTouchRating)
            } else if (abs(event.x - trackingTouchDownX) > trackWidth * DRAG_THRESHOLD) {
                trackingDrag = true
                dragBegan()
            }
        }
    }

    private fun handleActionUp(event: MotionEvent, view: View) {
        if (trackingDrag) {
            ratingDone()
        } else if (trackingTouch) {
            handleTapRating(event, view)
        }
        dragEnded()
    }

    private fun handleTapRating(event: MotionEvent, view: View) {
        // Tapping star 3 yields 6; if 6 is already committed it becomes 5, if 5 is committed it
        // becomes 4, otherwise it stays 6.
        var tappedRating = starNumberFromTouch(event.x, view) * 2L
        if (currentRatingOutOf10 == tappedRating) {
            tappedRating -= 1L
        } else if (currentRatingOutOf10 == tappedRating - 1) {
            tappedRating -= 2L
        }
        trackingTouchRating = tappedRating
        updateDisplayedStarRating(trackingTouchRating)
        ratingDone()
    }

    private fun handleActionCancelOrOutside() {
        trackingTouch = false
        trackingDrag = false
        updateDisplayedStarRating(currentRatingOutOf10)
        dragEnded()
    }

    private fun dragBegan() {
        delegate?.ratingDragBegan(case)
    }

    private fun dragEnded() {
        delegate?.ratingDragEnded(case)
    }

    private fun updateDisplayedStarRating(rating: Long) {
        delegate?.updateDisplayedStarRating(rating / 2.0, case)
    }

    private fun ratingDone() {
        // Commits the tracked value, so later taps and cancels compare against or restore it.
        currentRatingOutOf10 = trackingTouchRating
        delegate?.ratingDone(trackingTouchRating / 2.0, case)
    }

    private fun getAdjustedTouchX(touchX: Float, view: View): Float {
        // In right-to-left layouts x is mirrored, so the first star lies at the right edge.
        return if (view.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            trackWidth - touchX
        } else {
            touchX
        }
    }

    private fun starNumberFromTouch(touchX: Float, view: View): Int {
        // Example: x = 260 of 500 gives 2.6, and ceil gives star 3; x = 0 would give 0, so the
        // result is clamped to 1..5.
        return ceil((getAdjustedTouchX(touchX, view) / trackWidth * MAX_STARS).toDouble()).coerceIn(1.0, MAX_STARS.toDouble()).toInt()
    }

    private fun calculateRatingFromTouch(touchX: Float, view: View): Long {
        // Example: x = 260 of 500 gives 5.2, which rounds to 5, shown as 2.5 stars; touches beyond
        // either edge clamp to 0 or 10.
        return (getAdjustedTouchX(touchX, view) / trackWidth * MAX_RATING).roundToInt().toLong().coerceIn(0L, MAX_RATING)
    }
}
