/*
 * Maps each film-report reason to whether a message is required and to its long and short string
 * resources. requiresMessage returns false for Unknown, while both resource getters throw for it,
 * so an Unknown reason passes the message check but cannot be shown.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.ReportProductionRequest
import com.zalsanex.zalsanex.R

/**
 * Duplicate (which film it repeats) and Other need a message; an Unknown reason never does.
 */
val ReportProductionRequest.Reason.requiresMessage: Boolean
    get() = when (this) {
        // Each known reason is listed by name, with no else branch, so a new enum value fails to
        // compile here until it is classified.
        ReportProductionRequest.Reason.NotAFilm, ReportProductionRequest.Reason.Image -> false
        ReportProductionRequest.Reason.Duplicate, ReportProductionRequest.Reason.Other -> true
        is ReportProductionRequest.Reason.Unknown -> false
    }

val ReportProductionRequest.Reason.stringId: Int
    get() = when (this) {
        ReportProductionRequest.Reason.Duplicate -> R.string.report_film_duplicate
        ReportProductionRequest.Reason.NotAFilm -> R.string.report_film_notafilm
        ReportProductionRequest.Reason.Image -> R.string.report_film_image
        ReportProductionRequest.Reason.Other -> R.string.report_film_other
        is ReportProductionRequest.Reason.Unknown -> error("Illogical to display an unknown report film reason.")
    }

/**
 * Matches stringId branch for branch, using the short strings.
 */
val ReportProductionRequest.Reason.shortStringId: Int
    get() = when (this) {
        ReportProductionRequest.Reason.Duplicate -> R.string.report_short_film_duplicate
        ReportProductionRequest.Reason.NotAFilm -> R.string.report_short_film_notafilm
        ReportProductionRequest.Reason.Image -> R.string.report_short_film_image
        ReportProductionRequest.Reason.Other -> R.string.report_short_film_other
        is ReportProductionRequest.Reason.Unknown -> error("Illogical to display an unknown report film reason.")
    }
