package com.melrelix.playwiresdk.config

data class PWAnalyticsSettings(
    val enabled: Boolean,
    val url: String?,
    val samplingRate: Double?
) {
    companion object {
        /**
         * Used when samplingRate is null, so about five percent of ticketed events pass the
         * filter.
         */
        const val DEFAULT_SAMPLING_RATE = 0.05
        const val DEFAULT_URL = "https://analytics-cdn.example/events"

        /**
         * Default analytics settings: enabled, with the default URL and sampling rate.
         */
        val auto = PWAnalyticsSettings(
            enabled = true,
            url = DEFAULT_URL,
            samplingRate = DEFAULT_SAMPLING_RATE
        )
    }
}
