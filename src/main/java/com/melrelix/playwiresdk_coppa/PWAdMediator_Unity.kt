/*
 * Defines the Unity mediator as a PWAdMediator subclass with no overrides. Its companion register
 * call links this class to PWAdMediatorType.Unity in PlaywireSDK.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator
import java.lang.reflect.InvocationTargetException

class PWAdMediator_Unity : PWAdMediator() {

    companion object {
        /**
         * These exceptions are declared only so that Java code calling register sees them as
         * checked exceptions.
         */
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun register(context: Context) {
            PlaywireSDK.setMediatorClassForMediatorType(
                PWAdMediator_Unity::class,
                PWAdMediatorType.Unity
            )
        }
    }
}
