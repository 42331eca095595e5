/*
 * Base mediator whose hooks for registration, initialization, start-muted audio, clearing manual
 * consent and Ad Manager request setup all do nothing; subclasses override only what they need.
 */
package com.melrelix.playwiresdk.mediation

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest

open class PWAdMediator {
    companion object {
        fun register(context: Context) {}
    }

    open fun initialize() {}

    open fun setStartMuted(startMuted: Boolean, context: Context) {}
    open fun clearExistingManualConsent(context: Context) {}
    open fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) {}
}
