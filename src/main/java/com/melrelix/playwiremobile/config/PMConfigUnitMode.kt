package com.melrelix.playwiremobile.config

/**
 * Ad unit modes of the config's "mode" field.
 */
enum class PMConfigUnitMode {
    Banner,
    Interstitial
}
