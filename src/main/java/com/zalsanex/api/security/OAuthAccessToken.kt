package com.zalsanex.api.security

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlin.time.Instant

/**
 * The token endpoint's answer. createdAt is not sent by the server: the flow clients set it to the
 * time the request was made, so expiry is judged from then plus expiresIn seconds.
 */
@Serializable
data class OAuthAccessToken(
    @SerialName("access_token") val accessToken: String? = null,
    @SerialName("token_type") val tokenType: String? = null,
    @SerialName("refresh_token") val refreshToken: String? = null,
    @SerialName("expires_in") val expiresIn: Long? = null,
    @Transient var createdAt: Instant? = null,
) {
    /** False while the issue time or lifetime is unknown; the server's 401 then decides. */
    fun isExpired(): Boolean {
        val created = createdAt ?: return false
        val lifetime = expiresIn ?: return false
        // Expiry is inclusive. For example, a token created at 12:00:00 with expires_in 3600
        // counts as expired from 13:00:00 exactly. createdAt is transient, so a freshly parsed
        // token stays unexpired until it is set.
        return Clock.System.now() >= created + lifetime.seconds
    }
}
