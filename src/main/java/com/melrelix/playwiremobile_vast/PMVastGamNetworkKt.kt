/*
 * Holds the ad request endpoint to which PMVastGamNetwork appends its query.
 */
@file:JvmName("PMVastGamNetworkKt")

package com.melrelix.playwiremobile_vast

const val baseUrl = "https://pubads.g.doubleclick.net/gampad/ads"
