/*
 * Provides an image span that pushes its drawable down by a fixed pixel offset, given directly or
 * converted from dp. getSize grows the line's descent and bottom by the offset so the line
 * reserves room, and draw shifts the baseline and bottom by the same amount so the image lands
 * inside that room.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.TypedValue

import kotlin.math.roundToInt

/**
 * Converts dp to whole pixels with the display density, rounding to nearest: 4f at density 2.75
 * gives 11.
 */
private fun Float.dpToPx(context: Context): Int {
    val outMetrics = context.resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, outMetrics)
        .roundToInt()
}

class CustomImageSpan : ImageSpan {
    private val offsetPx: Int

    constructor(
        context: Context,
        resourceId: Int,
        offsetDp: Float,
        verticalAlignment: Int = DynamicDrawableSpan.ALIGN_BASELINE
    ) : this(
        context,
        resourceId,
        offsetDp.dpToPx(context),
        verticalAlignment
    )

    constructor(
        context: Context,
        resourceId: Int,
        offsetPx: Int,
        verticalAlignment: Int = DynamicDrawableSpan.ALIGN_BASELINE
    ) : super(context, resourceId, verticalAlignment) {
        this.offsetPx = offsetPx
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return super.getSize(paint, text, start, end, fm).also {
            // Only a positive offset grows the metrics; a negative offset still moves the drawing
            // in draw but leaves the line height unchanged.
            if (fm != null && offsetPx > 0) {
                fm.descent += offsetPx
                fm.bottom += offsetPx
            }
        }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        super.draw(
            canvas,
            text,
            start,
            end,
            x,
            top,
            y + offsetPx,
            bottom + offsetPx,
            paint
        )
    }
}
