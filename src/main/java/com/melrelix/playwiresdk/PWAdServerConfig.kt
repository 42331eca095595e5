package com.melrelix.playwiresdk

/**
 * One ad server (bidder) entry of the config; name is what ad unit configs refer to.
 */
data class PWAdServerConfig(
    val name: String,
    val serverType: PWAdServerType,
    val host: String?,
    val account: String?,
    val useGeo: Boolean?,
    val isTest: Boolean?,
    val timeout: Int?
)
