package com.melrelix.playwiremobile

import android.content.Context
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigNetwork
import com.melrelix.playwiremobile.network.PMNetworkAdapter
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class SDKInitializer {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later initialize calls.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Initializes SDKs using the given `config`.
     */
    fun initialize(context: Context, config: PMConfig, onInitialized: (List<NetworkNameWithAdapter>) -> Unit) {
        ioScope.launch {
            // Wait for all the networks to initialize.
            val initializedNetworkAdapters = config.networks?.map {
                // Networks initialize one after another, since each call suspends until its
                // adapter finishes; a null adapter still yields an entry.
                NetworkNameWithAdapter(it.key, initializeNetwork(context, it.value))
            } ?: emptyList()

            // Return to the main thread for SDK consumer.
            withContext(Dispatchers.Main) {
                onInitialized(initializedNetworkAdapters)
            }
        }
    }

    // Attempt to initialize a single network. Returns an instance of the adapter used for this network, or a `null`
    // if the adapter is not compatible.
    private suspend fun initializeNetwork(context: Context, config: PMConfigNetwork): PMNetworkAdapter? =
        try {
            // The class must have a public no-argument constructor. A class that is not a
            // PMNetworkAdapter casts to null rather than throwing.
            val adapter = Class.forName(config.type.adapterName).newInstance() as? PMNetworkAdapter

            if (adapter == null) {
                PMNotifier.notify(PMNEvent(PMNEventType.NetworkInitializationAdapterNotFound))
                return null
            }

            // Suspends until the adapter calls back; if the callback never fires, this network's
            // map step never finishes and onInitialized is never called. A second callback would
            // make resume throw.
            return suspendCoroutine { continuation ->
                adapter.initialize(context, config) {
                    continuation.resume(adapter)
                }
            }
        } catch (e: ClassNotFoundException) {
            /* The adapter class for this network was not found in the classpath. */
            null
        }
}
