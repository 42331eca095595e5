/*
 * Draws a filled oval whose width is driven by a ValueAnimator swinging between 1 and -1, so the
 * shape seems to flip horizontally and changes colour at each flip. start() defers itself until
 * the view is attached, and onAttachedToWindow also starts it on its own when the indeterminate
 * attribute is true. Detaching ends and drops the animator, so the next attach builds a new one.
 */
package com.zalsanex.zalsanex.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.zalsanex.zalsanex.R
import kotlin.math.abs

/**
 * Default animated circle spinner view
 */
class ZalsanexSpinner
@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attrs, defStyle) {
    // Set when start() is called before attachment, so that onAttachedToWindow starts the
    // animation then.
    private var _startOnAttached: Boolean = false
    private var animator: ValueAnimator? = null
    private var colourIndex = 0
    private val rect = RectF()
    private val paint = Paint()
    // Last animated value, from -1 to 1; its sign is compared with the next value to detect a
    // flip.
    private var currentWidthRatio = 1f

    companion object {
        private val colours = intArrayOf(R.color.colorPrimary, R.color.logoGreen, R.color.logoBlue,
                R.color.logoRed)
    }

    private val indeterminate: Boolean

    init {
        with(context.obtainStyledAttributes(attrs, R.styleable.ZalsanexSpinner, 0, 0)) {
            try {
                indeterminate = if (hasValue(R.styleable.ZalsanexSpinner_indeterminate)) {
                    getBoolean(R.styleable.ZalsanexSpinner_indeterminate, false)
                } else {
                    false
                }
            } finally {
                recycle()
            }
        }
    }

    fun start() {
        if (!isAttachedToWindow) {
            _startOnAttached = true
            return
        }
        // Keeps a second animator from stacking on one that is already running.
        if (animator?.isStarted == true) return
        colourIndex = 0
        // Runs 1 to -1 and back with REVERSE at 800 ms per pass, so the width goes through zero
        // once in each pass.
        animator = ValueAnimator.ofFloat(1f, -1f).apply {
            duration = 800
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { valueAnimator ->
                val widthRatioValue = valueAnimator.animatedValue as Float
                // Switch to the next colour each time the oval flips through zero width
                if ((currentWidthRatio > 0 && widthRatioValue <= 0)
                        || (currentWidthRatio < 0 && widthRatioValue >= 0)) {
                    colourIndex++
                    if (colourIndex >= colours.size) colourIndex = 1
                }
                currentWidthRatio = widthRatioValue
                invalidate()
            }
            start()
        }
    }

    // Ends the animation and drops its listeners but keeps the animator; because an ended animator
    // reports isStarted as false, a later start() builds a new one.
    fun stop() {
        animator?.apply {
            end()
            removeAllUpdateListeners()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.end()
        animator = null
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (indeterminate || _startOnAttached) {
            _startOnAttached = false
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // With width 200 and ratio -0.5, left = 100 - 50 = 50 and right = 50 + 100 = 150, so the
        // oval stays centred and its width is the absolute ratio times the canvas width.
        val left = (canvas.width / 2) - (abs((canvas.width / 2) * currentWidthRatio))
        val right = left + abs(canvas.width * currentWidthRatio)
        rect.set(left, 0f, right, canvas.height.toFloat() - 1)

        // colours holds resource ids, so each frame resolves the current one to a colour value.
        paint.color = ContextCompat.getColor(context, colours[colourIndex])
        canvas.drawOval(rect, paint)
    }
}
