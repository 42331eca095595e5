/*
 * Draws a spanned range of text with two spaces of padding on each side, inside a rounded
 * rectangle stroked in borderColor. getSize measures the padded text and grows the font metrics by
 * verticalPadding so the line has room for the border. draw builds the same padded text, strokes
 * the rectangle, then draws the text. Both methods rely on padHorizontalMargin, after which the
 * span runs from start to end plus twice horizontalOffset.
 */
package com.zalsanex.zalsanex.util.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.UIUtils.dp

class RoundedBorderSpan(private val borderColor: Int, private val cornerRadius: Float) : ReplacementSpan() {
    private val horizontalPadding: String = "  "
    private val verticalPadding = 1.5f.dp.toInt()
    private val horizontalOffset: Int
        get() = horizontalPadding.length

    // Inserts the padding string before and after the spanned range
    private fun padHorizontalMargin(start: Int, end: Int, text: CharSequence): CharSequence {
        // The second insert is shifted by horizontalOffset because the first insert pushes the old
        // end right; with start 3 and end 7, padding goes in at 3 and at 9, so the span becomes
        // 3..11.
        return text.replaceRange(start, start, horizontalPadding)
            .replaceRange(end + horizontalOffset, end + horizontalOffset, horizontalPadding)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The width counts the four padding characters and is rounded to the nearest whole pixel.
        val size = Math.rint((paint.measureText(
            text?.let { padHorizontalMargin(start, end, text) }, start,
            end + horizontalOffset * 2
        )).toDouble()).toFloat().toInt()

        // Moving ascent and top up, and descent and bottom down, makes the line tall enough for
        // the border.
        if (fm != null) {
            fm.ascent = fm.ascent - verticalPadding
            fm.top = fm.top - verticalPadding
            fm.descent += verticalPadding
            fm.bottom += verticalPadding
        }

        return size
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        if (text == null) {
            return
        }

        val modifiedText = padHorizontalMargin(start, end, text)
        val modifiedEnd = end + horizontalOffset * 2
        val fontMetrics = paint.fontMetrics
        val padding = 1.5f.dp
        val rect = RectF(x, y + fontMetrics.top - verticalPadding, x + paint.measureText(modifiedText, start, modifiedEnd), y + fontMetrics.bottom + verticalPadding + verticalPadding)
        // Insetting by half the stroke width keeps the stroked outline inside the computed
        // rectangle.
        rect.inset(0.5f * padding, 0.5f * padding)
        val oldColor = paint.color
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = padding
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        paint.color = oldColor
        paint.style = Paint.Style.FILL
        canvas.drawText(modifiedText, start, modifiedEnd, x, y.toFloat(), paint)
    }
}
