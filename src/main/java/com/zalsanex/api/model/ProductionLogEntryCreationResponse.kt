package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Production log entry creation response.
 */
@Serializable
data class ProductionLogEntryCreationResponse(
    val logEntryId: String,
    val reviewLanguageCode: String? = null,
    val videoMessage: VideoMessage? = null
) : java.io.Serializable
