/*
 * Pairs an event's key-value payload with an optional sampling ticket.
 */
package com.melrelix.playwiresdk.analytics.ramp

internal data class AnalyticsEvent(
    val data: Map<String, Any?>,
    val samplingTicket: Double?,
)
