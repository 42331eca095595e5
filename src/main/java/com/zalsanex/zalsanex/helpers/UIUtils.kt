/*
 * Display formatting helpers. They build locale-aware date formatters, US-grouped numbers, compact
 * duration and count strings, and English phrases for counts. They also convert dp and sp units to
 * pixels using the system display metrics. Every formatter is created fresh on each call, so no
 * state is shared between callers.
 */
package com.zalsanex.zalsanex.helpers

import android.content.res.Resources
import android.text.format.DateFormat
import android.util.TypedValue
import com.zalsanex.zalsanex.helpers.StringTransformations.pluralize
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object UIUtils
{
    fun dayMonthDateFormatter(): SimpleDateFormat
    {
        // e.g. "Thu Sep 20"
        val formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE MMM d")
        return SimpleDateFormat(formatString)
    }

    fun basicDateFormatter(): SimpleDateFormat
    {
        // e.g. "21 September 2023"
        val formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMMM yyyy")
        return SimpleDateFormat(formatString)
    }

    fun extendedDateFormatter(): SimpleDateFormat
    {
        // e.g. "Thursday 21 September 2023"
        val formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE d MMMM yyyy")
        return SimpleDateFormat(formatString)
    }

    // Fixing the locale to US keeps comma grouping whatever the device locale is, so 1234567
    // becomes "1,234,567".
    fun numberFormatter(): NumberFormat = NumberFormat.getNumberInstance(Locale.US)

    fun Int.format() = numberFormatter().format(this)

    fun Double.format() = numberFormatter().format(this)

    private fun spellOutNumber(count: Int): String = EnglishNumberToWords.convert(count)

    fun stringForTime(milliseconds: Long): String
    {
        // Integer division drops sub-second milliseconds before rounding. For example, 150000 ms
        // gives 150 s, then 2.5 minutes, which roundToLong turns into "3m".
        val seconds = (milliseconds / 1000).toDouble()
        // Each band rounds within its own unit, so 3599 s shows as "60m" rather than "1h". A year
        // here is 365 days.
        return when {
            seconds < 60 -> "${seconds.roundToLong()}s"

            seconds < 3600 -> "${(seconds / 60).roundToLong()}m"

            seconds < 86400 -> "${(seconds / 3600).roundToLong()}h"

            seconds < 604800 -> "${(seconds / 86400).roundToLong()}d"

            seconds < 31536000 -> "${(seconds / 604800).roundToLong()}w"

            else -> {
                "${(seconds / 31536000).roundToLong()}y"
            }
        }
    }

    fun stringForLogEntriesCount(count: Int): String
    {
        // Counts of 0 and 1 give an empty string, so callers append nothing. Counts from 3 to 9 go
        // through spellOutNumber, and 10 or more use grouped digits, such as "1,200 times".
        return when (count) {
            0, 1 -> {
                ""
            }
            2 -> {
                "twice"
            }
            in 3..9 -> {
                spellOutNumber(count) + " times"
            }
            else -> {
                "${numberFormatter().format(count)} times"
            }
        }
    }

    fun stringForNounWithCount(noun: String, count: Int): String
    {
        // The non-breaking space keeps the number and the noun on one line. A count of zero
        // becomes "No" with the pluralized noun.
        return if (count == 1) "$count\u00A0${noun}" else {
            val amount = if (count == 0) "No" else numberFormatter().format(count)
            "$amount\u00A0${pluralize(noun)}"
        }
    }

    // formats statistics counts like 158,235 to 158k
    fun formattedStatisticsCount(count: Int):String
    {
        // The comparisons are strict, so exactly 1,000,000 falls into the k branch and shows as
        // "1000k". For 1,234,567 the result is "1.23m", for 158,235 it is "158k", and for 1,500 it
        // is "1.5k".
        return if (count > 1_000_000)
        {
            val df = DecimalFormat("#.##")
            df.format(count.toDouble() / 1_000_000) + "m"
        }
        else if (count > 10000)
        {
            val df = DecimalFormat("#")
            df.format(count.toDouble() / 1000) + "k"
        } else if (count > 1000)
        {
            val df = DecimalFormat("#.#")
            df.format(count.toDouble() / 1000) + "k"
        }
        else "" + count
    }

    // converts a dip measurement to pixels
    @Deprecated("Use Float.dp instead",
        ReplaceWith("dp.dp", "com.zalsanex.zalsanex.helpers.UIUtils.dp"),
        level = DeprecationLevel.WARNING)
    fun convertDpToPixels(dp: Float): Float
    {
        return dp.dpToPixels()
    }

    @Deprecated("Use Int.dp instead",
        ReplaceWith("dp.dp", "com.zalsanex.zalsanex.helpers.UIUtils.dp"),
        level = DeprecationLevel.WARNING)
    fun convertDpToPixels(dp: Int): Int = dp.dpToPixels()

    @Deprecated("Use Int.dp instead",
        ReplaceWith("this.dp", "com.zalsanex.zalsanex.helpers.UIUtils.dp"),
        level = DeprecationLevel.WARNING)
    // The result is truncated toward zero, so 1.5 px becomes 1.
    fun Int.dpToPixels(): Int {
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            Resources.getSystem().displayMetrics
        )).toInt()
    }

    fun Float.dpToPixels(): Float {
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            Resources.getSystem().displayMetrics
        ))
    }

    // These extensions read Resources.getSystem() metrics, which reflect the system configuration
    // rather than the app's own resources. The sp conversion also applies the font scale.
    val Int.sp: Int
        get() = (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this.toFloat(),
            Resources.getSystem().displayMetrics
        )).toInt()

    val Int.dp: Int
        get() = (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            Resources.getSystem().displayMetrics
        )).toInt()

    val Float.sp: Float
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this,
            Resources.getSystem().displayMetrics
        )

    val Float.dp: Float
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            Resources.getSystem().displayMetrics
        )

    // calculates an aspect ratio of 16:9 for a given width and returns the resulting height in pixels.
    fun calculateHeightWithRatioOf16By9(width: Int): Int
    {
        val ratio = 9.0 / 16.0
        // A width of 1920 gives 1080. A width of 100 gives 56.25, which rounds to 56.
        return (width * ratio).roundToInt()
    }
}
