/*
 * Gives each comment-report reason its rules and string resources: whether the reporter must add a
 * message, and a full and a short label. Both label getters call error() for Unknown, which throws
 * IllegalStateException, so callers must filter Unknown reasons out before display.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.ReportCommentRequest
import com.zalsanex.zalsanex.R

/**
 * Only Plagiarism and Other need an explanatory message, and Unknown is treated as needing none.
 */
val ReportCommentRequest.Reason.requiresMessage: Boolean
    get() = when (this) {
        ReportCommentRequest.Reason.Abuse -> false
        ReportCommentRequest.Reason.Spoilers, ReportCommentRequest.Reason.Spam -> false
        ReportCommentRequest.Reason.Plagiarism, ReportCommentRequest.Reason.Other -> true
        is ReportCommentRequest.Reason.Unknown -> false
    }

val ReportCommentRequest.Reason.stringId: Int
    get() = when (this) {
        ReportCommentRequest.Reason.Abuse -> R.string.report_comment_abuse
        ReportCommentRequest.Reason.Spoilers -> R.string.report_comment_spoilers
        ReportCommentRequest.Reason.Spam -> R.string.report_comment_spam
        ReportCommentRequest.Reason.Plagiarism -> R.string.report_comment_plagiarism
        ReportCommentRequest.Reason.Other -> R.string.report_comment_other
        is ReportCommentRequest.Reason.Unknown -> error("Illogical to display an unknown report comment reason.")
    }

/**
 * This mirrors stringId reason for reason but uses the short resource set, and it also throws for
 * Unknown.
 */
val ReportCommentRequest.Reason.shortStringId: Int
    get() = when (this) {
        ReportCommentRequest.Reason.Abuse -> R.string.report_short_comment_abuse
        ReportCommentRequest.Reason.Spoilers -> R.string.report_short_comment_spoilers
        ReportCommentRequest.Reason.Spam -> R.string.report_short_comment_spam
        ReportCommentRequest.Reason.Plagiarism -> R.string.report_short_comment_plagiarism
        ReportCommentRequest.Reason.Other -> R.string.report_short_comment_other
        is ReportCommentRequest.Reason.Unknown -> error("Illogical to display an unknown report comment reason.")
    }
