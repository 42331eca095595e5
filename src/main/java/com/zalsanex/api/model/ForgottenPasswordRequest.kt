/*
 * Carries the email address for a forgotten-password request.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * emailAddress may be omitted; it defaults to null.
 */
@Serializable
data class ForgottenPasswordRequest(
    val emailAddress: String? = null
) : java.io.Serializable
