/*
 * Holds a network's type, and the companion named Default keeps a shared Mock-type instance.
 */
package com.melrelix.playwiremobile.config

data class PMConfigNetwork(val type: PMConfigNetworkType) {
    companion object Default {
        val mock = PMConfigNetwork(PMConfigNetworkType.Mock)
    }
}
