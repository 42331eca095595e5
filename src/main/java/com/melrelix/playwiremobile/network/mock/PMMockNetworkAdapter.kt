/*
 * Adapter for the mock network: initialize sets a flag and completes immediately, only
 * interstitial and banner units are supported, and each createNetwork call returns a fresh mock
 * network.
 */
package com.melrelix.playwiremobile.network.mock

import android.content.Context
import com.melrelix.playwiremobile.config.PMConfigNetwork
import com.melrelix.playwiremobile.config.PMConfigUnitMode
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.network.PMNetworkAdapter

class PMMockNetworkAdapter : PMNetworkAdapter {
    override fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Starts false, only initialize sets it, and nothing resets it.
     */
    private var initialized = false

    override fun initialize(context: Context, config: PMConfigNetwork, onComplete: () -> Unit) {
        this.initialized = true
        onComplete()
    }

    override fun supportsMode(mode: PMConfigUnitMode): Boolean {
        return (mode == PMConfigUnitMode.Interstitial) || (mode == PMConfigUnitMode.Banner)
    }

    override fun createNetwork(): PMNetwork {
        return PMMockNetwork()
    }
}
