package com.melrelix.playwiresdk.config

/**
 * A RAMP ad unit's refresh kind and its rate in seconds.
 */
internal data class PWRampConfigAdUnitRefresh(val type: PWRampConfigAdUnitRefreshType, val rate: Int?)
