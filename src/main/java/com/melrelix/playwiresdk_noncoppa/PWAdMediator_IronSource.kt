/*
 * Registers this class with PlaywireSDK as the mediator for the IronSource type; every other hook
 * keeps the base class's empty behaviour.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator

class PWAdMediator_IronSource : PWAdMediator() {
    companion object {
        fun register(context: Context) {
            PlaywireSDK.setMediatorClassForMediatorType(PWAdMediator_IronSource::class, PWAdMediatorType.IronSource)
        }
    }
}
