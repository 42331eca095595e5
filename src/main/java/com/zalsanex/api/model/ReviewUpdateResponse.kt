/*
 * Pairs an updated production log entry with its update messages, serializable by both kotlinx and
 * Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class ReviewUpdateResponse(
    val data: ProductionLogEntry,
    val messages: List<LogEntryUpdateMessage>,
) : java.io.Serializable
