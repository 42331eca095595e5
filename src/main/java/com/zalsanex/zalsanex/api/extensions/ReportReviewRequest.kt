/*
 * Maps each review-report reason to whether a message is required and to its long and short string
 * resources. Plagiarism and Other require a message, the other three known reasons do not, and
 * Unknown returns false. Both resource getters throw IllegalStateException for Unknown, so only
 * known reasons should reach display.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.zalsanex.R

/**
 * With no else branch, adding a reason breaks compilation here until it is classified.
 */
val ReportReviewRequest.Reason.requiresMessage: Boolean
    get() = when (this) {
        ReportReviewRequest.Reason.Abuse, ReportReviewRequest.Reason.Spoilers, ReportReviewRequest.Reason.Spam -> false
        ReportReviewRequest.Reason.Plagiarism, ReportReviewRequest.Reason.Other -> true
        is ReportReviewRequest.Reason.Unknown -> false
    }

val ReportReviewRequest.Reason.stringId: Int
    get() = when (this) {
        ReportReviewRequest.Reason.Abuse -> R.string.report_review_abuse
        ReportReviewRequest.Reason.Spoilers -> R.string.report_review_spoilers
        ReportReviewRequest.Reason.Spam -> R.string.report_review_spam
        ReportReviewRequest.Reason.Plagiarism -> R.string.report_review_plagiarism
        ReportReviewRequest.Reason.Other -> R.string.report_review_other
        is ReportReviewRequest.Reason.Unknown -> error("Illogical to display an unknown report review reason.")
    }

/**
 * The same cases as stringId, using the short strings.
 */
val ReportReviewRequest.Reason.shortStringId: Int
    get() = when (this) {
        ReportReviewRequest.Reason.Abuse -> R.string.report_short_review_abuse
        ReportReviewRequest.Reason.Spoilers -> R.string.report_short_review_spoilers
        ReportReviewRequest.Reason.Spam -> R.string.report_short_review_spam
        ReportReviewRequest.Reason.Plagiarism -> R.string.report_short_review_plagiarism
        ReportReviewRequest.Reason.Other -> R.string.report_short_review_other
        is ReportReviewRequest.Reason.Unknown -> error("Illogical to display an unknown report review reason.")
    }
