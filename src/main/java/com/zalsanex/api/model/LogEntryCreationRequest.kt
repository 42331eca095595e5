package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * A request to create a log entry.
 *
 * @param filmId The unique id of the film
 * @param diaryDetails The diary details of the log entry
 * @param review The review of the film
 * @param tags The tags associated with the log entry
 * @param rating The rating associated with the log entry
 * @param like Whether or not the user liked the film.
 * @param commentPolicy The comment policy of the log entry
 * @param privacyPolicy The privacy policy of the log entry
 */
@Serializable
data class LogEntryCreationRequest(
    val filmId: String,
    val diaryDetails: LogEntryCreationRequestDiaryDetails? = null,
    val review: LogEntryCreationRequestReview? = null,
    val tags: List<String>? = null,
    val rating: Double? = null,
    val like: Boolean? = null,
    val commentPolicy: CommentPolicy? = null,
    val privacyPolicy: PrivacyPolicy? = null
) : java.io.Serializable
