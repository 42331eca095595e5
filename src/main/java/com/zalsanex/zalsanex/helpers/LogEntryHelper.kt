/*
 * Turns a film log entry into display data: a dated action label, parsed diary and review dates,
 * and the display strings of its tags. getDateActionString picks the diary date when diary details
 * exist and the review date otherwise, and both dates go through one shared parser.
 */
package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.FilmLogEntry
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

object LogEntryHelper {
    /**
     * Expects a four-digit year, two-digit month and two-digit day joined by hyphens; text after a
     * matching prefix is ignored, and any other form throws ParseException.
     */
    private val dateParser = SimpleDateFormat("yyyy-MM-dd")

    fun getDateActionString(logEntry: FilmLogEntry): String? {
        var date: Date? = null
        var action: String? = null
        val diaryDetails = logEntry.diaryDetails
        if (diaryDetails != null) {
            // Diary details take priority even when a review also exists, so such an entry reads
            // "Watched" or "Rewatched" rather than "Reviewed".
            date = getDiaryDate(logEntry)
            action = if (diaryDetails.rewatch) "Rewatched" else "Watched"
        } else if (logEntry.review != null) {
            date = getWhenReviewed(logEntry)
            action = "Reviewed"
        }
        // Null when the entry has neither diary details nor a review, or when the chosen date
        // fails to parse; a bad diary date does not fall back to the review date.
        if (date == null || action == null) {
            return null
        }
        return action + " " + UIUtils.basicDateFormatter().format(date)
    }

    fun getDiaryDate(logEntry: FilmLogEntry): Date? {
        var date: Date? = null
        val diaryDetails = logEntry.diaryDetails
        if (diaryDetails != null) {
            try {
                // A parse failure is swallowed, so the caller only sees null.
                date = dateParser.parse(diaryDetails.diaryDate.toString())
            } catch (e: ParseException) {
            }
        }
        return date
    }

    fun getWhenReviewed(logEntry: FilmLogEntry): Date? {
        var date: Date? = null
        val review = logEntry.review
        if (review != null) {
            try {
                date = dateParser.parse(review.whenReviewed.toString())
            } catch (e: ParseException) {
            }
        }
        return date
    }

    /**
     * Tags keep the order of tags2; a null tags2 gives an empty array.
     */
    fun getDisplayTags(logEntry: FilmLogEntry): Array<String> {
        val tags: MutableList<String> = ArrayList()
        val tags2 = logEntry.tags2
        if (tags2 != null) {
            for (tag in tags2) {
                tags.add(tag.displayTag)
            }
        }
        return tags.toTypedArray()
    }
}
