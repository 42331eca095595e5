/*
 * Summary of a log entry that serializes with kotlinx or Java serialization; rating becomes null
 * when absent from input.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class LogEntrySummary(
    val id: String,
    val review: Boolean,
    val diaryEntry: Boolean,
    val rating: Double? = null,
    val like: Boolean,
    val privacyPolicy: PrivacyPolicy,
) : java.io.Serializable
