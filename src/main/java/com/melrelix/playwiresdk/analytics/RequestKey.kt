/*
 * Identifies one ad request together with its session and that session's sampling value.
 */
package com.melrelix.playwiresdk.analytics

data class RequestKey(
    val requestId: String,
    val sessionId: String,
    val sessionSamplingTicket: Double
)
