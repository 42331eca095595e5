/*
 * Serializable model holding the optional auth token returned by an authentication request.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
public data class Shift72AuthResponse(
    public val authToken: String? = null,
) : java.io.Serializable
