package com.melrelix.playwiremobile

import android.content.Context
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigLoader
import com.melrelix.playwiremobile.config.PMConfigLoaderInterface
import com.melrelix.playwiremobile.network.PMNetworkAdapter
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier

/**
 * Main SDK class for Playwire Mobile Ads
 * Provides initialization and core functionality for the SDK
 */
object PlaywireMobileAds {
    // Core SDK components
    private var loader: PMConfigLoaderInterface? = null
    /**
     * Set only after a non-null config loads; stays null if loading fails.
     */
    internal var config: PMConfig? = null
        private set
    /**
     * Holds only adapters that exist; networks whose adapter is null are absent here but still
     * reported in the status map.
     */
    internal var networkAdapters: MutableMap<String, PMNetworkAdapter> = mutableMapOf()
    internal var configuration: PMAdsConfiguration? = null
    internal var isInitialized = false
    
    // Testing support
    internal var testingConfigLoaderProvider: ((Context, PMMetadata) -> PMConfigLoader)? = null
    
    /**
     * Initialize the PlaywireMobileAds SDK
     *
     * @param context Android application context
     * @param publisher Publisher ID
     * @param app Application ID, optionally followed by ":" and the config version
     * @param configuration Optional configuration
     * @param onComplete Completion callback indicating initialization success
     */
    fun initialize(
        context: Context,
        publisher: String,
        app: String,
        configuration: PMAdsConfiguration = PMAdsConfiguration(),
        onComplete: (Boolean) -> Unit
    ) {
        // Parse app configuration
        val appParts = app.split(":")
        // split always returns at least one element, so index 0 never throws; "" yields an empty
        // application.
        val application = try { appParts[0] } catch (e: IndexOutOfBoundsException) { "" }
        // "mykey:123456" gives version "123456"; any parts after a second ":" are ignored.
        val configVersion = try { appParts[1] } catch (e: IndexOutOfBoundsException) { 
            PMC.PMInitConfigVersionDefault 
        }
        
        // Create metadata
        val metadata = PMMetadata(
            context = context,
            publisher = publisher,
            application = application,
            version = configVersion
        )
        
        // Call the internal initialize with metadata
        initialize(context, metadata, onComplete)
    }

    /**
     * Initialize the Playwire Mobile SDK with explicit metadata
     * 
     * @param context The application context
     * @param metadata The SDK metadata for initialization
     * @param onComplete Callback with success status
     */
    internal fun initialize(
        context: Context,
        metadata: PMMetadata,
        onComplete: (Boolean) -> Unit
    ) {
        // A second call fails at once, even if the first is still loading or its load failed,
        // because the flag is never reset.
        if (isInitialized) {
            // Track multiple initialization attempts
            PMNotifier.notify(PMNEvent(PMNEventType.SDKInitializationUserMultiple))
            onComplete(false)
            return
        }
        
        // Set before loading so a concurrent or repeated call is rejected rather than starting a
        // second loader.
        isInitialized = true

        // Create and store config loader
        loader = testingConfigLoaderProvider?.invoke(context, metadata)
            ?: PMConfigLoader.create(context, metadata)

        // A null config ends initialization with false and leaves config and adapters untouched.
        loader?.loadConfig { config ->
            if (config == null) {
                onComplete(false)
                return@loadConfig
            }
            
            // Store config
            this.config = config

            // Initialize ad networks
            val networkInitializer = SDKInitializer()
            // onComplete(true) fires only after the network initializer reports back, regardless
            // of how many adapters initialised.
            networkInitializer.initialize(context, config) { adaptersWithNetworkNames ->
                // Register network adapters and collect initialization state
                val networkInitStatus: MutableMap<String, Any> = HashMap()
                
                adaptersWithNetworkNames.forEach { networkAdapterWithName ->
                    val networkName = networkAdapterWithName.networkName
                    val networkAdapter = networkAdapterWithName.adapter
                    // Store adapter if we have one
                    networkAdapter?.let { networkAdapters[networkName] = it }
                    // A missing adapter is reported as false alongside adapters that failed to
                    // initialise.
                    networkInitStatus[networkName] = networkAdapter?.isInitialized() ?: false
                }
                
                // Send notification with network initialization status
                PMNotifier.notify(
                    event = PMNEvent(PMNEventType.NetworkInitialization),
                    data = networkInitStatus
                )
                
                // Signal completion
                onComplete(true)
            }
        }
    }
}
