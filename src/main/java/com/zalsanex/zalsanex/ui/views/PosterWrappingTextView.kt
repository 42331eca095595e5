/*
 * Draws text that wraps around an empty poster-sized area in the top-left corner. Lines beside the
 * area are narrowed by its width plus an 8dp gap, and lines that start below it use the full view
 * width. The constructor reads text appearance, line height and maxLines once. onMeasure and
 * onDraw then each build the same narrow StaticLayout, find the first line whose top reaches below
 * the area plus gap, and lay out the remaining text from that line's start at full width. Both
 * passes must use identical builder settings, or the measured height will not match what is drawn.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.withTranslation
import com.zalsanex.zalsanex.helpers.dpToPx
import kotlin.math.max

class PosterWrappingTextView : View {
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Area anchored at the origin that is kept free of text; this class never draws into it, it
     * only shifts and narrows the text beside it.
     */
    private val imageRect = Rect(0, 0, 60.dpToPx(context), 90.dpToPx(context))
    private val _8dp by lazy { 8.dpToPx(context) }
    /**
     * Both passes rebuild their layouts from this value, so a change needs a new measure and a
     * redraw.
     */
    var text: CharSequence = ""
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }
    private var maxLines = 10

    private var lineHeight: Int = 0

    /**
     * Extra spacing added so that each line is lineHeight tall, for example 48 - 40 = 8px. It is
     * lazy and first read during measure, after the constructor has set lineHeight.
     */
    private val lineSpacingAdd: Float by lazy { lineHeight - textPaint.textSize }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Parse textAppearence attribute

        val textAppearanceAttr = intArrayOf(android.R.attr.textAppearance)
        val a = context.theme.obtainStyledAttributes(attrs, textAppearanceAttr, 0, 0)
        val textAppearanceId = a.getResourceId(0, 0)
        a.recycle()
        // Without a text appearance the paint keeps its default size and color.
        if (textAppearanceId != 0) {
            val span =  TextAppearanceSpan(context, textAppearanceId)
            if (span.textColor != null) {
                textPaint.color = span.textColor.defaultColor
            }
            // On Q and later the span exposes a resolved typeface; earlier releases build one from
            // its family and style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                @Suppress("DEPRECATION")
                textPaint.typeface = span.typeface
            } else if (span.family != null || span.textStyle != 0) {
                textPaint.typeface = Typeface.create(span.family, span.textStyle)
            }
            if (span.textSize > 0) {
                textPaint.textSize = span.textSize.toFloat()
            } else {
                textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics)
            }
        }

        // Parse line height from the text appearance
        val ta = context.theme.obtainStyledAttributes(textAppearanceId, intArrayOf(android.R.attr.lineHeight))
        // A missing or non-positive line height falls back to 1.2 times the text size, so 40px
        // text gets 48px lines.
        try {
            if (ta.hasValue(0)) {
                val m = ta.getDimensionPixelSize(0, 0)
                lineHeight = if (m > 0) {
                    m
                } else {
                    val lineSpacing = 1.2f
                    (textPaint.textSize * lineSpacing).toInt()
                }
            } else {
                val lineSpacing = 1.2f
                lineHeight = (textPaint.textSize * lineSpacing).toInt()
            }
        } finally {
            ta.recycle()
        }

        // Parse maxLines attribute
        val maxLinesAttributes = context.theme.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLines), 0, 0)
        try {
            if (maxLinesAttributes.hasValue(0)) {
                // An explicit maxLines is used as given; otherwise the limit is 10.
                maxLines = maxLinesAttributes.getInt(0, Int.MAX_VALUE)
            } else {
                maxLines = 10
            }
        } finally {
            maxLinesAttributes.recycle()
        }


        // Sample text so the layout editor preview shows the wrapping.
        if (isInEditMode) {
            text = """
            Lorem ipsum dolor sit amet, consectetur adipiscing elit summaab magma vero nil haec sanct.
            Quisque euismod, nisi vel consectetur interdum, nisl nisi 
            consectetur nisi, euismodu nisi nisl euismod.
            Donec euismod, nisl vel consectetur interdum, nisi 
            nisi consectetur nisi, euismod nisi nisl euismod.
            Lorem ipsum dolor sit amet, consectetur adipiscing elit. Sed do eiusmod tempor incididunt ut labore et dolore magna aliqua.
        """.trimIndent()

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = View.MeasureSpec.getSize(widthMeasureSpec)

        // Only the size of the width spec is used, not its mode. The width is narrowed by the area
        // and the gap: with w = 1080, a right edge of 180 and a gap of 24, the lines are 876px
        // wide.
        val allLayout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, w - imageRect.right - _8dp)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacingAdd, 1f)
            .setUseLineSpacingFromFallbacks(true)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setMaxLines(maxLines)
            .build()

        // First line that starts below the poster image
        val firstLine = (0..<allLayout.lineCount).firstOrNull { !(allLayout.getLineTop(it) < imageRect.bottom + _8dp) }

        // All lines fit beside the poster, so the height is the taller of the text and the poster.
        if (firstLine == null) {
            setMeasuredDimension(w, max(imageRect.height(), allLayout.height))
            return
        }
        // Re-lays the text from the first character of firstLine at full width, and the line
        // budget shrinks by the lines already used: maxLines 10 and firstLine 3 leave 7.
        val truncatedTextLayout = StaticLayout.Builder.obtain(text, allLayout.getLineStart(firstLine), text.length, textPaint, w)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(lineSpacingAdd, 1f)
                .setUseLineSpacingFromFallbacks(true)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setMaxLines(maxLines - firstLine)
                .build()
        // Height is where the full-width block starts plus its own height, but never less than the
        // poster area.
        val h = allLayout.getLineTop(firstLine) + truncatedTextLayout.height
        setMeasuredDimension(w, max(imageRect.height(), h))
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val allLayout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width - imageRect.right - _8dp)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacingAdd, 1f)
            .setUseLineSpacingFromFallbacks(true)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setMaxLines(maxLines)
            .build()

        // First line that starts below the poster image
        val firstLine = (0..<allLayout.lineCount).firstOrNull { !(allLayout.getLineTop(it) < imageRect.bottom + _8dp) }

        // Lines beside the poster start after the area and the gap.
        val textLeft = imageRect.right + _8dp

        canvas.withTranslation(x = textLeft.toFloat()) {
            // withTranslation is inline, so this return leaves onDraw itself.
            if (firstLine == null) {
                allLayout.draw(this)
                return
            }

            // Only the lines above firstLine come from the narrow layout. They are drawn one by
            // one at their baselines, so its later lines are not painted twice.
            for (i in 0..<firstLine) {
                drawText(text, allLayout.getLineStart(i), allLayout.getLineEnd(i), 0f, allLayout.getLineBaseline(i).toFloat(), textPaint);
            }
        }

        if (firstLine == null) {
            return
        }

        // The full-width block starts at x = 0, shifted down to the top of firstLine.
        val yOffset = allLayout.getLineTop(firstLine).toFloat()
        val start = allLayout.getLineStart(firstLine)

        canvas.withTranslation(0f, yOffset) {
            // Must match the builder in onMeasure exactly so the drawn height equals the measured
            // one.
            val truncatedTextLayout = StaticLayout.Builder.obtain(text, start, text.length, textPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(lineSpacingAdd, 1f)
                .setUseLineSpacingFromFallbacks(true)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setMaxLines(maxLines - firstLine)
                .build()


            truncatedTextLayout.draw(this)
        }
    }

}
