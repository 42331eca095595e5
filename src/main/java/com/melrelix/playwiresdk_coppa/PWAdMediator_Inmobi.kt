/*
 * Defines the InMobi mediator as a PWAdMediator subclass that adds no behavior of its own. Its
 * companion register call links this class to PWAdMediatorType.InMobi in PlaywireSDK.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator
import java.lang.reflect.InvocationTargetException

class PWAdMediator_Inmobi : PWAdMediator() {

    companion object {
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun register(context: Context) {
            PlaywireSDK.setMediatorClassForMediatorType(
                PWAdMediator_Inmobi::class,
                PWAdMediatorType.InMobi
            )
        }
    }
}
