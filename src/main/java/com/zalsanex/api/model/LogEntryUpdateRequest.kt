/*
 * Carries an update for a log entry as seven optional fields, each wrapped in Nullable and
 * defaulting to null when omitted.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * kotlinx.serialization generates the serializer from this annotation, while the
 * java.io.Serializable supertype separately marks the class for Java object serialization.
 */
@Serializable
public data class LogEntryUpdateRequest(
    val diaryDetails: Nullable<LogEntryUpdateRequestDiaryDetails>? = null,
    val review: Nullable<LogEntryUpdateRequestReview>? = null,
    val tags: Nullable<List<String>>? = null,
    val rating: Nullable<Double>? = null,
    val like: Nullable<Boolean>? = null,
    val commentPolicy: Nullable<CommentPolicy>? = null,
    val privacyPolicy: Nullable<PrivacyPolicy>? = null,
) : java.io.Serializable
