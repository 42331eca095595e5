/*
 * Wraps report reason entries in a list that defaults to null when absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class ReportReasonMetadataResponse(
    val items: List<ReportReasonMetadata>? = null
) : java.io.Serializable
