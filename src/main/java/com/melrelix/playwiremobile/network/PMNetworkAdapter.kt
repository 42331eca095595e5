package com.melrelix.playwiremobile.network

import android.content.Context
import com.melrelix.playwiremobile.config.PMConfigNetwork
import com.melrelix.playwiremobile.config.PMConfigUnitMode

/**
 * Initializes a network SDK and creates PMNetwork instances for loading.
 */
interface PMNetworkAdapter {
    /**
     * Returns true once initialize process has completed.
     */
    fun isInitialized(): Boolean

    /**
     * Initialization process kindly asked of adapter.  The execution, timing and 'success' of this process is up to the implementing adapter.
     */
    fun initialize(context: Context, config: PMConfigNetwork, onComplete: () -> Unit)

    /**
     * Adapter factory for network.
     */
    fun createNetwork(): PMNetwork
    /**
     * Returns true if this adapter can serve units of the given mode.
     */
    fun supportsMode(mode: PMConfigUnitMode): Boolean
}
