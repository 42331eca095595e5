package com.melrelix.playwiresdk.init

import android.app.Activity
import android.os.Bundle
import com.melrelix.playwiremobile.PlaywireMobileAds
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Handles the SDK initialization process.
 * This class is responsible for calling initialize methods of ad networks and Playwire.
 */
class SDKInitializer {
    
    /**
     * Initializes the SDK with the provided configuration.
     *
     * @param publisherId The publisher ID
     * @param appId The application ID
     * @param bundle The application's bundle
     * @param config The SDK configuration
     * @param activity The activity context
     * @param onComplete Callback to be invoked when initialization is complete
     */
    fun initialize(
        publisherId: String,
        appId: String,
        bundle: Bundle,
        config: PWConfig,
        activity: Activity,
        onComplete: (Boolean) -> Unit
    ) {
        // Network setup and PlaywireMobile initialization run off the main thread, so the caller
        // is not blocked while they complete.
        launch(Dispatchers.IO) {
            PlaywireSDK.asPWAdNetworkProviderInterface.getAvailableAdNetworks()
                .forEach {
                    // Networks are initialized one after another in provider order, and all of
                    // them finish before PlaywireMobile starts.
                    it.initialize(activity, config)
                }

            val pmInitialized = initializePlaywireMobile(publisherId, appId, activity)

            // The callback is moved to the main thread so callers may touch UI directly from it.
            withContext(Dispatchers.Main) {
                // Only PlaywireMobile's result is reported; the outcome of each ad network's
                // initialize is not reflected here.
                onComplete(pmInitialized)
            }
        }
    }

    /**
     * Initializes the PlaywireMobileAds SDK.
     *
     * @param publisherId The publisher ID
     * @param appId The application ID
     * @param activity The activity context
     * @return True if initialization was successful, false otherwise
     */
    private suspend fun initializePlaywireMobile(
        publisherId: String,
        appId: String,
        activity: Activity,
    ): Boolean {
        // Suspends until PlaywireMobileAds invokes its callback; if that callback fires more than
        // once, the second resume throws.
        return suspendCoroutine {
            PlaywireMobileAds.initialize(
                activity,
                publisherId,
                appId
            ) { isInitialized ->
                it.resume(isInitialized)
            }
        }
    }
}
