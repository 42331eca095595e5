package com.melrelix.playwiresdk

import com.melrelix.playwiresdk.config.PWAnalyticsSettings

/**
 * Only the ad unit array and the app config are required, while the server configs, analytics and
 * om fields may be null.
 */
data class PWConfig(
    val serverConfigs: Array<PWAdServerConfig>?,
    val adUnits: Array<PWAdUnit>,
        internal val analytics: PWAnalyticsSettings?,
        val app: PWAppConfig,
        val om: PWOMConfig?
)
