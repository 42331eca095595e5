/*
 * Count is required; type and tagCode default to null when absent from input.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class TagCheckResponse(
    val count: Int,
    val type: String? = null,
    val tagCode: String? = null,
) : java.io.Serializable
