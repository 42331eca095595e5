package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Error response
 */
@Serializable
data class ErrorResponse(
    val error: Boolean,
    val message: String,
    val code: String? = null
) : java.io.Serializable
