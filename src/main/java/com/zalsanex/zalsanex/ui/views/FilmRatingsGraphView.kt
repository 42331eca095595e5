/*
 * Draws one bar per rating in a row and animates bar heights when new data arrives.
 * setRatingsHistogramBars ends the running animators and starts one ValueAnimator per bar from
 * that bar's last animated value. Each animation step swaps in a copy of the list and redraws.
 * onDraw lays the bars out in layout direction, keeps each bar's horizontal span in rects, and
 * sets a touch listener that reports touched bar indices to barTouchListener, while
 * selectedBarPosition picks the bar drawn with selectedBarPaint.
 */
package com.zalsanex.zalsanex.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.zalsanex.api.model.RatingsHistogramBar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.interaction.HistogramBarsTouchListener
import kotlin.math.max

class FilmRatingsGraphView : AbstractZalsanexView {
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        init()
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var ratingsHistogramBars: List<RatingsHistogramBar>? = null
    private val destinationRect = RectF()
    var barTouchListener: HistogramBarsTouchListener? = null
    var selectedBarPosition: Int? = null
    private val rects = mutableListOf<Rect>()
    private var touchRect = Rect()
    private lateinit var selectedBarPaint: Paint
    private val animators = mutableListOf<ValueAnimator>()

    override fun init() {
        super.init()

        paint.apply {
            color = ContextCompat.getColor(context, R.color.colorPrimary)
        }
        selectedBarPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.gray99AABB)
        }

        // The layout editor has no data, so fixed sample bars are shown there.
        if (isInEditMode)
            ratingsHistogramBars =
                listOf(
                    RatingsHistogramBar(0.5, 0.015273147423784708, 1298),
                    RatingsHistogramBar(1.0, 0.031027717934213536, 2578),
                    RatingsHistogramBar(1.5, 0.03974147580247211, 3302),
                    RatingsHistogramBar(2.0, 0.14701457508394816, 12215),
                    RatingsHistogramBar(2.5, 0.241878994307172, 20097),
                    RatingsHistogramBar(3.0, 0.7854417658598818, 65260),
                    RatingsHistogramBar(3.5, 0.9586938991659345, 79655),
                    RatingsHistogramBar(4.0, 1.0, 83087),
                    RatingsHistogramBar(4.5, 0.24014587119525316, 19953),
                    RatingsHistogramBar(5.0, 0.30667854176947057, 25481)
                )
    }

    fun reloadView() {
        invalidate()
        requestLayout()
    }

    fun setRatingsHistogramBars(ratingsHistogramBars: List<RatingsHistogramBar>) {
        // Records each old animator's current Float value by position, so a new animation starts
        // where the bar was drawn. Non-Float values become null, and positions past the old count
        // fall back to 0f when the animators are built.
        var animatedValues =
            animators.map {
                when (val value = it.animatedValue) {
                    is Float -> {
                        value
                    }
                    else -> {
                        null
                    }
                }
            }
        animators.forEach { it.end() }
        animators.clear()
        // Set after end(), whose last updates write the old bars here.
        this.ratingsHistogramBars = ratingsHistogramBars

        // For example, if bar 2 stood at 0.4 and its new weight is 0.9, its animator runs from 0.4
        // to 0.9 over 250 ms.
        for ((index: Int, bar: RatingsHistogramBar) in ratingsHistogramBars.withIndex()) {
            animators.add(
                ValueAnimator.ofFloat(
                    animatedValues.getOrNull(index) ?: 0f,
                    bar.normalizedWeight.toFloat()
                ).apply {
                    duration = 250
                    // Each step copies the incoming list, puts this animator's current value in
                    // its own index only, and then redraws.
                    addUpdateListener { updatedAnimation ->
                        this@FilmRatingsGraphView.ratingsHistogramBars =
                            ratingsHistogramBars.mapIndexed { index2, bar2 ->
                                if (index2 == index) {
                                    with(bar2) {
                                        RatingsHistogramBar(
                                            rating,
                                            (updatedAnimation.animatedValue as Float).toDouble(),
                                            count
                                        )
                                    }
                                } else {
                                    bar2
                                }
                            }
                        invalidate()
                    }
                }
            )
        }
        animators.forEach { it.start() }
        // Invalidates for a redraw and requests a new layout pass.
        reloadView()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val ratingsHistogramBars = this.ratingsHistogramBars
        if (ratingsHistogramBars == null || ratingsHistogramBars.isEmpty()) {
            return
        }

        val spacing =
            resources.getDimensionPixelSize(R.dimen.film_rating_graph_spacing).toFloat()
        // The gaps between bars come off the width before it is shared out. For example, a width
        // of 300 with spacing 10 and 10 bars gives (300 - 90) / 10 = 21 per bar.
        val barWidth =
            (getViewWidth() - ((ratingsHistogramBars.size - 1) * spacing)) / ratingsHistogramBars.size
        val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
        // Right-to-left starts at the last slot and steps leftward (see the sign at the end of the
        // loop). Left-to-right starts at paddingStart.
        var currentStart =
            if (isRtl) {
                getViewWidth() - barWidth
            } else {
                paddingStart.toFloat()
            }

        ratingsHistogramBars.forEachIndexed top@{ index: Int, bar: RatingsHistogramBar ->
            // Keep very low bars at least one pixel tall.
            val height =
                max(getViewHeight() * bar.normalizedWeight.toFloat(), 1f)
            // Bars stand on the bottom edge. For example, a height of 100 and a weight of 0.24
            // give a bar 24 tall with its top at 76.
            destinationRect.set(
                currentStart,
                getViewHeight() -
                    height,
                currentStart +
                    barWidth,
                getViewHeight().toFloat()
            )

            // The touch handler compares only the left and right of these rects.
            val barRect =
                Rect(
                    currentStart.toInt(),
                    (bottom + height).toInt(),
                    (currentStart.toInt() +
                        barWidth).toInt(),
                    0
                )
            // Keeps one entry per index across draws. On the first draw the entry is appended.
            // After that it is inserted at its index, and the old entry, now shifted to index + 1,
            // is removed.
            if (index >= rects.size) {
                rects.add(barRect)
            } else {
                rects.add(index, barRect)
                rects.removeAt(index + 1)
            }

            if (barTouchListener != null) {
                // Each call replaces the view's previous touch listener, and all of them read the
                // shared rects.
                setOnTouchListener { _, event: MotionEvent ->
                    when (event.action) {
                        // A touch counts for a bar when its x lies within that bar's left and
                        // right; y is not checked. Down and move report the touch, and every other
                        // action counts as a release.
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                            touchRect.bottom = (event.y).toInt()
                            touchRect.top = (event.y).toInt()
                            touchRect.left = (event.x).toInt()
                            touchRect.right = (event.x).toInt()
                            rects.forEachIndexed rect@{
                                    rectIndex: Int,
                                    rect: Rect ->
                                if (touchRect.left >= rect.left &&
                                    touchRect.right <= rect.right
                                ) {
                                    // A drag that reaches a bar other than the selected one asks
                                    // the grandparent not to intercept, so scrolling containers
                                    // don't take the gesture.
                                    if (event.action == MotionEvent.ACTION_MOVE &&
                                        (selectedBarPosition == null ||
                                            rectIndex != selectedBarPosition)
                                    ) {
                                        parent.parent.requestDisallowInterceptTouchEvent(true)
                                    }
                                    barTouchListener!!.onBarTouch(rectIndex)
                                }
                            }
                        }
                        else -> {
                            // Gives interception back to the grandparent and reports the release.
                            parent.parent.requestDisallowInterceptTouchEvent(false)
                            barTouchListener!!.onBarReleased()
                        }
                    }
                    // Returning true keeps the rest of the gesture coming to this view.
                    true
                }
            }

            val paint =
                if (selectedBarPosition != null && index == selectedBarPosition) {
                    selectedBarPaint
                } else {
                    this.paint
                }
            canvas.drawRect(
                destinationRect,
                paint
            )
            currentStart += (barWidth + spacing) * if (isRtl) -1 else 1
        }
    }
}
