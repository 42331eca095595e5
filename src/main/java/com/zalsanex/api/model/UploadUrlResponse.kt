/*
 * Carries one URL string, serializable through kotlinx and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class UploadUrlResponse(
    val url: String,
): java.io.Serializable
