package com.melrelix.playwiresdk

/**
 * Open Measurement partner settings of the config.
 */
data class PWOMConfig(val partnerName: String, val partnerVersion: String, val apiCode: Int?)
