/*
 * Registers this class with PlaywireSDK as the mediator for the AppLovin type. It applies the
 * start-muted setting by setting the muted flag on the AppLovin SDK instance obtained for the
 * given context.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator

class PWAdMediator_AppLovin : PWAdMediator() {
    companion object {
        fun register(context: Context) {
            PlaywireSDK.setMediatorClassForMediatorType(PWAdMediator_AppLovin::class, PWAdMediatorType.AppLovin)
        }
    }

    override fun setStartMuted(startMuted: Boolean, context: Context) {
        AppLovinSdk.getInstance(context).settings.isMuted = startMuted
    }
}
