package com.melrelix.playwiresdk

/**
 * An ad unit's entry for one ad server: serverConfig names a PWAdServerConfig.
 */
data class PWAdUnitConfig(val serverConfig: String, val adUnitId: String, val adSizes: Array<PWAdSize>?)
