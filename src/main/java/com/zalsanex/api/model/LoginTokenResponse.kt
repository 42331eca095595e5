/*
 * Wraps one required token string, serializable by both kotlinx.serialization and
 * java.io.Serializable.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginTokenResponse(
    val token: String,
) : java.io.Serializable
