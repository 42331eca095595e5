/*
 * Registers eleven ad networks through the registration service, keeps each call's result under a
 * display name, and publishes all results together as one "adNetworksRegistration" event through
 * the notifier. Registration calls run one after another on the caller's thread before the event
 * is sent.
 */
package com.melrelix.playwiresdk.init

import android.content.Context
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.headerbidding.PWAdNetworkRegistrationService

/**
 * Registry for ad network services.
 * This class is responsible for registering all supported ad networks with the Playwire SDK.
 */
class AdNetworkRegistry {

    /**
     * Registers all available ad networks with the Playwire SDK.
     *
     * @param context The context needed for registration
     */
    fun registerAdNetworks(context: Context) {
        // Each result is kept rather than discarded so it can be reported in the event below.
        val amazon = PWAdNetworkRegistrationService.registerAmazon(context)
        val appLovin = PWAdNetworkRegistrationService.registerAppLovin(context)
        val chartboost = PWAdNetworkRegistrationService.registerChartboost(context)
        val fyber = PWAdNetworkRegistrationService.registerFyber(context)
        val inmobi = PWAdNetworkRegistrationService.registerInmobi(context)
        val ironSource = PWAdNetworkRegistrationService.registerIronSource(context)
        val meta = PWAdNetworkRegistrationService.registerMeta(context)
        val mintegral = PWAdNetworkRegistrationService.registerMintegral(context)
        val pangle = PWAdNetworkRegistrationService.registerPangle(context)
        val unity = PWAdNetworkRegistrationService.registerUnity(context)
        val vungle = PWAdNetworkRegistrationService.registerVungle(context)

        // A HashMap does not keep insertion order, so anything reading this event should not rely
        // on the order of the keys.
        val adNetworksRegistration =
            hashMapOf(
                "Chartboost" to chartboost,
                "Inmobi" to inmobi,
                "IronSource" to ironSource,
                "Mintegral" to mintegral,
                "Unity" to unity,
                "Vungle" to vungle,
                "Amazon" to amazon,
                "AppLovin" to appLovin,
                "Fyber" to fyber,
                "Meta" to meta,
                "Pangle" to pangle
            )

        // This event is sent once, only after every registration call above has returned, so a
        // listener receives all results together.
        PWNotifier.notifyEvent(
            "adNetworksRegistration",
            false,
            null,
            adNetworksRegistration
        )
    }
}
