/*
 * Supplies the app's Graphik typefaces and helpers for styling Spannable text. Fonts.Style maps
 * each weight both to an asset path, used for Calligraphy spans, and to a font resource ID.
 * Graphik builds a Compose FontFamily from those resources. updateStyleFontSpans swaps platform
 * bold and italic spans for Graphik ones. The builder extensions record the current length, run a
 * lambda that appends text, span the newly added range, and return the builder so calls can nest.
 */
package com.zalsanex.zalsanex.helpers

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.R

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils
import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import androidx.annotation.ColorInt
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

@Suppress("SpellCheckingInspection")
object Fonts {
    enum class Style {
        EXTRALIGHT,
        REGULAR,
        REGULAR_ITALIC,
        SEMIBOLD,
        SEMIBOLD_ITALIC;

        /**
         * The asset paths here and the resource IDs below must describe the same fonts, since both
         * when blocks cover every Style.
         */
        fun getPath(): String {
            return when (this) {
                EXTRALIGHT -> "fonts/GraphikApp-Extralight.ttf"
                REGULAR -> "fonts/GraphikApp-Regular.ttf"
                REGULAR_ITALIC -> "fonts/GraphikApp-RegularItalic.ttf"
                SEMIBOLD -> "fonts/GraphikApp-Semibold.ttf"
                SEMIBOLD_ITALIC -> "fonts/GraphikApp-SemiboldItalic.ttf"
            }
        }

        fun getResourceId(): Int {
            return when (this) {
                EXTRALIGHT -> R.font.graphik_app_extra_light
                REGULAR -> R.font.graphik_app_regular
                REGULAR_ITALIC -> R.font.graphik_app_regular_italic
                SEMIBOLD -> R.font.graphik_app_semibold
                SEMIBOLD_ITALIC -> R.font.graphik_app_semibold_italic
            }
        }
    }

    /**
     * Without an application context this falls back to a Typeface.DEFAULT span, so it never
     * actually returns null.
     */
    fun getSpan(style: Style): CalligraphyTypefaceSpan? {
        val context = ZalsanexApplication.getContext() ?: return CalligraphyTypefaceSpan(Typeface.DEFAULT)

        return CalligraphyTypefaceSpan(TypefaceUtils.load(context.assets, style.getPath()))
    }

    /**
     * Only ITALIC, BOLD and BOLD_ITALIC spans are replaced, and any other style is left as it is.
     * Each new span is set before the old one is removed, because the start and end are read from
     * the old span.
     */
    fun updateStyleFontSpans(string: SpannableString) {
        for (span in string.getSpans(0, string.length, StyleSpan::class.java)) {
            if (span.style == Typeface.ITALIC) {
                string.setSpan(getSpan(Style.REGULAR_ITALIC), string.getSpanStart(span), string.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.removeSpan(span)
            } else if (span.style == Typeface.BOLD) {
                string.setSpan(getSpan(Style.SEMIBOLD), string.getSpanStart(span), string.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.removeSpan(span)
            } else if (span.style == Typeface.BOLD_ITALIC) {
                string.setSpan(getSpan(Style.SEMIBOLD_ITALIC), string.getSpanStart(span), string.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.removeSpan(span)
            }
        }
    }

    /**
     * start is captured before the append, so the span covers only the new text. Empty text yields
     * a zero-length span.
     */
    fun appendSpan(sb: SpannableStringBuilder, text: String, style: Style) {
        val start = sb.length
        sb.append(text)
        val end = sb.length
        sb.setSpan(getSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Unlike Fonts.Style, this family also includes a Bold weight.
 */
val Graphik = FontFamily(
    Font(R.font.graphik_app_extra_light, FontWeight.ExtraLight),
    Font(R.font.graphik_app_regular, FontWeight.Normal),
    Font(R.font.graphik_app_regular_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.graphik_app_semibold, FontWeight.SemiBold),
    Font(R.font.graphik_app_semibold_italic, FontWeight.SemiBold, FontStyle.Italic),
    Font(R.font.graphik_app_bold, FontWeight.Bold)
)

/**
 * For example, with "Hi " in the builder (length 3), a lambda that appends "Bob" gives a semibold
 * span over 3..6. INCLUSIVE_EXCLUSIVE makes the span grow when text is inserted at its start, but
 * not at its end.
 */
fun SpannableStringBuilder.semibold(context: Context, builderAction: SpannableStringBuilder.() -> Unit) = apply {
    val start = length
    builderAction()
    setSpan(
        LBXDTypefaceSpan(context, Fonts.Style.SEMIBOLD),
        start,
        length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
}

fun SpannableStringBuilder.regularItalic(context: Context, builderAction: SpannableStringBuilder.() -> Unit) = apply {
    val start = length
    builderAction()
    setSpan(
        LBXDTypefaceSpan(context, Fonts.Style.REGULAR_ITALIC),
        start,
        length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
}

fun SpannableStringBuilder.regular(context: Context, builderAction: SpannableStringBuilder.() -> Unit) = apply {
    val start = length
    builderAction()
    setSpan(
        LBXDTypefaceSpan(context, Fonts.Style.REGULAR),
        start,
        length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
}

@Deprecated(
    "Use `link(context, url, builderAction)` instead.",
    ReplaceWith(
        """
            link(context, url) {
                append(text)
            }
        """
    )
)
/**
 * Only the first occurrence of text in the builder gets the link. If the text is absent, nothing
 * is changed.
 */
fun SpannableStringBuilder.link(context: Context, text: String, url: String) {
    val matchStart = indexOf(text)
    if (matchStart >= 0) {
        setSpan(
            LinkSpan(context, url),
            matchStart,
            matchStart + text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

fun SpannableStringBuilder.link(context: Context, url: String, builderAction: SpannableStringBuilder.() -> Unit) = apply {
    val start = length
    builderAction()
    setSpan(
        LinkSpan(context, url),
        start,
        length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
}

/**
 * AbsoluteSizeSpan with only a size treats that size as pixels.
 */
fun SpannableStringBuilder.sized(size: Int, builderAction: SpannableStringBuilder.() -> Unit): SpannableStringBuilder {
    val start = length
    builderAction()
    setSpan(
        AbsoluteSizeSpan(size),
        start,
        length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    return this
}

/**
 * This follows the same pattern as sized, and also returns the builder explicitly instead of using
 * apply.
 */
fun SpannableStringBuilder.color(@ColorInt color: Int, builderAction: SpannableStringBuilder.() -> Unit): SpannableStringBuilder {
    val start = length
    builderAction()
    setSpan(
        ForegroundColorSpan(color),
        start,
        length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    return this
}

fun SpannableStringBuilder.lineHeight(height: Int, builderAction: SpannableStringBuilder.() -> Unit) = apply {
    val start = length
    builderAction()
    setSpan(
        object : LineHeightSpan {
            // Each line the span touches is forced to exactly height: the line box runs from top
            // to top plus height, and the text extent from ascent to ascent plus height, whatever
            // the font metrics are.
            override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, v: Int, fm: Paint.FontMetricsInt) {
                fm.bottom = fm.top + height
                fm.descent = fm.ascent + height
            }
        },
        start,
        length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
}
