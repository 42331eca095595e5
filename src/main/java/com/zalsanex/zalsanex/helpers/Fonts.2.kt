package com.zalsanex.zalsanex.helpers

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import androidx.annotation.ColorInt
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.zalsanex.zalsanex.R

val Graphik = FontFamily(
    Font(R.font.graphik_app_extra_light, FontWeight.ExtraLight),
    Font(R.font.graphik_app_regular, FontWeight.Normal),
    Font(R.font.graphik_app_regular_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.graphik_app_semibold, FontWeight.SemiBold),
    Font(R.font.graphik_app_semibold_italic, FontWeight.SemiBold, FontStyle.Italic),
    Font(R.font.graphik_app_bold, FontWeight.Bold)
)

/**
 * The start offset is taken before builderAction runs, so the span covers only the text it
 * appends. If nothing is appended, the span is zero-length.
 */
fun SpannableStringBuilder.semibold(context: Context, builderAction: SpannableStringBuilder.() -> Unit) = apply {
    val start = length
    builderAction()
    // With INCLUSIVE_EXCLUSIVE, text later inserted at the span's start joins the span, and text
    // appended after its end does not.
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
 * Only the first occurrence of text gets the link. If text is not found, nothing is set.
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

/**
 * Every line touched by the span is forced to exactly height pixels.
 */
fun SpannableStringBuilder.lineHeight(height: Int, builderAction: SpannableStringBuilder.() -> Unit) = apply {
    val start = length
    builderAction()
    setSpan(
        object : LineHeightSpan {
            override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, v: Int, fm: Paint.FontMetricsInt) {
                // For example, with height 40 and top -30, bottom becomes 10. Descent is set from
                // ascent the same way, so the baseline stays put.
                fm.bottom = fm.top + height
                fm.descent = fm.ascent + height
            }
        },
        start,
        length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
}
