package com.melrelix.playwiresdk

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.mediation.PWAdMediator
import java.lang.reflect.InvocationTargetException
import kotlin.reflect.KClass

/**
 * Provides the interface of the Mediation Manager class that keeps track of supported mediators
 */
interface PWAdMediatorsProviderInterface {

    /**
     * Add a class for mediator type
     * @param mediatorClass Class for mediator
     * @param mediatorType MediatorType instance
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Reflection failures while using the class surface as the declared checked exceptions, so
     * callers in Java must handle them.
     */
    fun setMediatorClassForMediatorType(mediatorClass: KClass<out PWAdMediator>, mediatorType: PWAdMediatorType)

    /**
     * The builder is passed in so that mediator settings are applied before the request is built.
     */
    fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder)
}
