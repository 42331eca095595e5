package com.melrelix.playwiresdk.analytics

import com.melrelix.playwiresdk.PWNotifier

/**
 * Handles reporting Playwire SDK analytics events
 */
class PWAnalytics(private val logger: PWAnalyticsLoggerInterface) {
    /**
     * The enabled flag is read once here, so a logger enabled only after start never gets a
     * listener.
     */
    fun start() {
        if (!logger.isLoggingEnabled) { return }

        PWNotifier.addListener(
            this,
            filter = { _, _, _ -> true },
            action = { _, name, _, _, _ ->
                // Log an event once GAM has been initialized
                if (name == "gamInit") {
                    // The version sent is a fixed literal and must be updated by hand with each
                    // release.
                    logger.log("gamInit", mapOf("sdk_version" to "11.5.0"))
                }
            }
        )
    }
}
