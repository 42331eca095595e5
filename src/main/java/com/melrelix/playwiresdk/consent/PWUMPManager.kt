/*
 * Runs the UMP consent flow. It builds request parameters with optional debug settings and may
 * reset stored consent. It then requests a consent info update and, on success, loads and shows
 * the form if one is required. onComplete gets true only when the update and the form both finish
 * without error.
 */
package com.melrelix.playwiresdk.consent

import android.app.Activity
import com.google.android.ump.ConsentRequestParameters

/**
 * The default wraps the real library; any other implementation of the interface can be passed in
 * instead.
 */
internal class PWUMPManager(private val userMessagingPlatform: UserMessagingPlatformInterface = UserMessagingPlatformImpl()) :
    PWUMPManagerType {

    /**
     * Read on each requestConsent call, so it must be set before the call to take effect.
     */
    var debug: PWUMPDebug? = null

    override fun requestConsent(activity: Activity, onComplete: ((Boolean) -> Unit)?) {
        val params = ConsentRequestParameters.Builder().apply {
            debug?.let {
                setConsentDebugSettings(it.debugSettings)
            }
        }.setTagForUnderAgeOfConsent(false).build()
        val consentInfo = userMessagingPlatform.getConsentInformation(activity)
        debug?.let {
            // The reset happens before the update, so the update starts from cleared consent.
            if (it.reset) {
                consentInfo.reset()
            }
        }
        consentInfo.requestConsentInfoUpdate(
            activity,
            params,
            {
                loadAndShowConsentForm(
                    activity,
                    {
                        onComplete?.invoke(true)
                    },
                    {
                        onComplete?.invoke(false)
                    }
                )
            },
            {
                onComplete?.invoke(false)
            }
        )
    }

    private fun loadAndShowConsentForm(activity: Activity, success: (() -> Unit)?, failure: (() -> Unit)?) {
        // A non-null form error means failure; null counts as success.
        userMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { it ->
            if (it != null) {
                failure?.invoke()
            } else {
                success?.invoke()
            }
        }
    }
}
