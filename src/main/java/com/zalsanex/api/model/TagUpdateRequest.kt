/*
 * Holds type, tagCode, rawTag and newTagCode, serializable by both kotlinx serialization and Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class TagUpdateRequest(
    val type: String,
    val tagCode: String,
    val rawTag: String,
    val newTagCode: String
) : java.io.Serializable
