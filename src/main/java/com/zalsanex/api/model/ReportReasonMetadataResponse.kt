package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Items defaults to null, so an absent list decodes as null, not empty.
 */
@Serializable
data class ReportReasonMetadataResponse(
    val items: List<ReportReasonMetadata>? = null
) : java.io.Serializable
