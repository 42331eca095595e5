/*
 * Registers this class with PlaywireSDK as the mediator for the Fyber type. It applies the
 * start-muted setting through InneractiveAdManager's video mute, so the context argument goes
 * unused.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator

class PWAdMediator_Fyber : PWAdMediator() {
    companion object {
        fun register(context: Context) {
            PlaywireSDK.setMediatorClassForMediatorType(PWAdMediator_Fyber::class, PWAdMediatorType.Fyber)
        }
    }

    override fun setStartMuted(startMuted: Boolean, context: Context) {
        InneractiveAdManager.setMuteVideo(startMuted)
    }
}
