/*
 * Plugs AdColony into the Playwire SDK's mediation. register stores the Application in a companion
 * field and maps this class to the AdColony mediator type. configureGDPR marks GDPR as not
 * required on AdColony's app options and sets its consent string to the literal "0". initialize
 * and configureRequestBuilder make no changes.
 */
package com.melrelix.playwiresdk_coppa

import android.app.Application
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator

class PWAdMediator_AdColony : PWAdMediator() {
    companion object {
        /**
         * Shared across the process, it holds the Application from the most recent register call
         * and is null before any call.
         */
        var application: Application? = null

        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun register(application: Application) {
            PWAdMediator_AdColony.application = application
            PlaywireSDK.setMediatorClassForMediatorType(
                PWAdMediator_AdColony::class,
                PWAdMediatorType.AdColony
            )
        }
    }

    override fun initialize() {
    }

    override fun configureGDPR() {
        // Changes the options object the adapter returns in place; nothing is handed back to the
        // SDK.
        val options = AdColonyMediationAdapter.getAppOptions()
        options.setPrivacyFrameworkRequired("GDPR", false)
        options.setPrivacyConsentString("GDPR", "0")
    }

    override fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) {
    }

}
