package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Production log entry update response.
 */
@Serializable
data class ProductionLogEntryUpdateResponse(
    val reviewLanguageCode: String? = null,
    val videoMessage: VideoMessage? = null,
    val messages: List<LogEntryUpdateMessage>
) : java.io.Serializable
