package com.melrelix.playwiresdk.analytics

/**
 * An analytics backend that PWAnalytics reports SDK events to.
 */
interface PWAnalyticsLoggerInterface {
    val isLoggingEnabled: Boolean
    fun log(name: String, parameters: Map<String, Any?>?)
}
