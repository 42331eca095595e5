package com.melrelix.playwiresdk.headerbidding

import android.content.Context
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.ads.PWAd
import java.lang.ref.WeakReference

/**
 * Common definitions for a Playwire bidding provider e.g. Amazon, Pubmatic
 */
abstract class PWAdBidder {

    /**
     * Companion members act on the whole bidder type, not a single ad unit.
     */
    companion object {

        /**
         * Do bidder SDK initialization and preparation tasks
         */
        open fun register(context: Context) {}

        /**
         * Does bidder network configuration work
         */
        open fun configureNetwork(context: Context, config: PWConfig, serverConfig: PWAdServerConfig) {}
    }

    /**
     * Configuration used in the bidder
     */
    open lateinit var config: PWAdBidderConfig

    /**
     * The context attached to log entries, always including the bidder ad unit
     */
    open var logContext: Map<String, Any>? = null
        set(value) {
            // Copies the given map so later changes to the caller's map do not reach this one;
            // null becomes empty.
            val finalContext = HashMap(value ?: emptyMap())
            // Reads config, so config must be set before logContext is assigned or it throws.
            finalContext["bidderAdUnit"] = config.adUnitConfig.adUnitId
            field = finalContext
        }

    /**
     * The name of the bidder e.g. Amazon
     */
    val name: String
        get() = this::class.java.simpleName

    /**
     * Weak references keep this bidder from holding ads alive after their owners drop them.
     */
    private var weakAdContents = listOf<WeakReference<PWAd>>()

    /**
     * Save weak references of the PWAd's added to the viewability service so it can be used later internally by the bidder
     *
     * @param adContents The list of PWAd objects
     */
    fun setupAdContents(adContents: List<PWAd>) {
        // Replaces the whole previous list instead of adding to it.
        weakAdContents = adContents.map { WeakReference(it) }
    }

    /**
     * Ads already collected are skipped, so the result can be shorter than the list given.
     */
    protected val adContents: List<PWAd> get() = weakAdContents.mapNotNull { it.get() }

    protected fun clearAdContents() {
        weakAdContents.forEach { it.clear() }
        weakAdContents = listOf()
    }

    /**
     * Should return the Type for this bidder e.g. [PWAdServerType.Amazon]
     */
    abstract val type: PWAdServerType

    /**
     * Loads the bidder with the configuration found in [config]
     *
     * @param context the context for this speciffic demand
     */
    open suspend fun load(context: Context) {}

    /**
     * Signature for clearing
     *
     * @param context the context for this speciffic demand
     */
    open fun clearExistingConsentForDemand(context: Context) {}
}
