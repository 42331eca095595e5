/*
 * Enabled flag and optional id for one bidder in the Ramp settings.
 */
package com.melrelix.playwiresdk.config

data class PWRampConfig_Bidder(
    val enabled: Boolean,
    val id: String?,
)
