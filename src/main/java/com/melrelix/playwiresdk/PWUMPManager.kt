/*
 * Gathers UMP consent for an activity: it builds request parameters with any debug settings,
 * optionally resets stored consent, requests an info update, loads the form when one is available,
 * and shows it only when consent is required. Each path ends by calling handler, whether the flow
 * succeeds, skips a step or fails, so it works as a completion signal rather than a result.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters

internal class PWUMPManager internal constructor(
    private val userMessagingPlatform: UserMessagingPlatformInterface = UserMessagingPlatformImpl()
) {
    /**
     * Read at every requestConsent call, so changing it affects only later requests.
     */
    var debug: PWUMPDebug? = null

    fun requestConsent(activity: Activity, handler: (() -> Unit)?) {
        val params = ConsentRequestParameters.Builder()
        debug?.let {
            params.setConsentDebugSettings(it.debugSettings)
        }
        // Requests are never tagged as under the age of consent.
        val request = params.setTagForUnderAgeOfConsent(false).build()
        val consentInformation = userMessagingPlatform.getConsentInformation(activity)
        // Reset runs before the update request, so the update starts from cleared stored consent.
        if (debug?.reset == true) {
            consentInformation.reset()
        }
        consentInformation.requestConsentInfoUpdate(
            activity,
            request,
            {
                if (consentInformation.isConsentFormAvailable) {
                    loadForm(consentInformation, activity, handler)
                } else {
                    handler?.invoke()
                }
            },
            {
                // An update failure ends the flow through handler without loading a form.
                handler?.invoke()
            }
        )
    }

    private fun loadForm(
        info: ConsentInformation, activity: Activity, handler: (() -> Unit)?
    ) {
        userMessagingPlatform.loadConsentForm(
            activity,
            { form ->
                presentForm(form, info, activity, handler)
            },
            {
                handler?.invoke()
            }
        )
    }

    private fun presentForm(
        form: ConsentForm,
        info: ConsentInformation,
        activity: Activity,
        handler: (() -> Unit)?
    ) {
        // Any status other than REQUIRED skips showing the loaded form.
        if (info.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(activity) { error ->
                if (error == null) {
                    handler?.invoke()
                } else {
                    handler?.invoke()
                }
            }
        } else {
            handler?.invoke()
        }
    }
}
