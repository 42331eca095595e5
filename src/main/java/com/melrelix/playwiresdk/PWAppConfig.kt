/*
 * Carries the app-level settings that createAppConfig builds from the config's "app" object.
 */
package com.melrelix.playwiresdk

data class PWAppConfig(
    val gamAppId: String?,
    val appLovinAppId: String?,
    val storeUrl: String?,
    val categories: List<String>?
)
