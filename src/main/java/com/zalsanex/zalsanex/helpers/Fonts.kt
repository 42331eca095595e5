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

@Suppress("SpellCheckingInspection")
object Fonts {
    enum class Style {
        EXTRALIGHT,
        REGULAR,
        REGULAR_ITALIC,
        SEMIBOLD,
        SEMIBOLD_ITALIC;

        /**
         * Asset paths loaded by getSpan through TypefaceUtils. Each must match a file under
         * assets, or loading that face fails.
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

        /**
         * Resource ids for the same faces. Keep each entry in step with getPath.
         */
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

    fun getSpan(style: Style): CalligraphyTypefaceSpan? {
        // With no application context this falls back to the system default typeface instead of
        // returning null.
        val context = ZalsanexApplication.getContext() ?: return CalligraphyTypefaceSpan(Typeface.DEFAULT)

        return CalligraphyTypefaceSpan(TypefaceUtils.load(context.assets, style.getPath()))
    }

    fun updateStyleFontSpans(string: SpannableString) {
        // Only italic, bold and bold-italic StyleSpans are swapped for app typefaces. Other styles
        // are left in place.
        for (span in string.getSpans(0, string.length, StyleSpan::class.java)) {
            if (span.style == Typeface.ITALIC) {
                // The new span is set before the old one is removed, because the old span's start
                // and end are no longer available once it is gone.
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
     * The span covers only the text just appended. EXCLUSIVE_EXCLUSIVE keeps later appends from
     * inheriting it.
     */
    fun appendSpan(sb: SpannableStringBuilder, text: String, style: Style) {
        val start = sb.length
        sb.append(text)
        val end = sb.length
        sb.setSpan(getSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
