/*
 * Gives each list-report reason its rules and labels, using the report_review string resources for
 * both the full and short forms. Plagiarism and Other need a message. As with comment reports,
 * asking for the label of an Unknown reason throws IllegalStateException through error(), so
 * Unknown values must be screened out before display.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.ReportListRequest
import com.zalsanex.zalsanex.R

val ReportListRequest.Reason.requiresMessage: Boolean
    get() = when (this) {
        ReportListRequest.Reason.Abuse -> false
        ReportListRequest.Reason.Spoilers, ReportListRequest.Reason.Spam -> false
        ReportListRequest.Reason.Plagiarism, ReportListRequest.Reason.Other -> true
        is ReportListRequest.Reason.Unknown -> false
    }

/**
 * Each known reason maps one-to-one onto a report_review resource.
 */
val ReportListRequest.Reason.stringId: Int
    get() = when (this) {
        ReportListRequest.Reason.Abuse -> R.string.report_review_abuse
        ReportListRequest.Reason.Spoilers -> R.string.report_review_spoilers
        ReportListRequest.Reason.Spam -> R.string.report_review_spam
        ReportListRequest.Reason.Plagiarism -> R.string.report_review_plagiarism
        ReportListRequest.Reason.Other -> R.string.report_review_other
        is ReportListRequest.Reason.Unknown -> error("Illogical to display an unknown report member reason.")
    }

/**
 * The short labels follow the same mapping and throw the same error for Unknown.
 */
val ReportListRequest.Reason.shortStringId: Int
    get() = when (this) {
        ReportListRequest.Reason.Abuse -> R.string.report_short_review_abuse
        ReportListRequest.Reason.Spoilers -> R.string.report_short_review_spoilers
        ReportListRequest.Reason.Spam -> R.string.report_short_review_spam
        ReportListRequest.Reason.Plagiarism -> R.string.report_short_review_plagiarism
        ReportListRequest.Reason.Other -> R.string.report_short_review_other
        is ReportListRequest.Reason.Unknown -> error("Illogical to display an unknown report member reason.")
    }
