/*
 * Adds a COPPA step to the Mintegral mediator. After the base PWAdMediator COPPA configuration
 * runs, it sets the Mintegral SDK's COPPA status to true. Its register call links this class to
 * PWAdMediatorType.Mintegral in PlaywireSDK.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator
import com.mbridge.msdk.out.MBridgeSDKFactory
import java.lang.reflect.InvocationTargetException

class PWAdMediator_Mintegral : PWAdMediator() {

    override fun configureCoppa(context: Context) {
        super.configureCoppa(context)

        // The status is the constant true, so each call sends the same value whatever context is
        // passed.
        MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(context, true)
    }

    companion object {
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun register(context: Context) {
            PlaywireSDK.setMediatorClassForMediatorType(PWAdMediator_Mintegral::class, PWAdMediatorType.Mintegral)
        }
    }
}
