/*
 * Registers this class with PlaywireSDK as the mediator for the Vungle type; every other hook
 * keeps the base class's empty behaviour.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator

class PWAdMediator_Vungle : PWAdMediator() {
    companion object {
        fun register(context: Context) {
            PlaywireSDK.setMediatorClassForMediatorType(PWAdMediator_Vungle::class, PWAdMediatorType.Vungle)
        }
    }
}
