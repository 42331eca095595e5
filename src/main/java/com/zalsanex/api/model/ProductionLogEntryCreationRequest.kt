package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Request to create a log entry for a production.
 *
 * @param productionId ID of the production
 * @param diaryDetails  (optional),
 * @param review  (optional),
 * @param rating User's rating
 * @param like User like
 */
@Serializable
data class ProductionLogEntryCreationRequest(

    val productionId: kotlin.String,

    val diaryDetails: LogEntryCreationRequestDiaryDetails? = null,

    val review: LogEntryCreationRequestReview? = null,

    val tags: kotlin.collections.List<kotlin.String>? = null,

    val rating: kotlin.Double? = null,

    val like: kotlin.Boolean? = null,

    val commentPolicy: CommentPolicy? = null,

    val privacyPolicy: PrivacyPolicy? = null
) : java.io.Serializable
