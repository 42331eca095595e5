/*
 * Wraps an untyped producer as a ViewModelStoreOwner supplier. Each call runs the producer and
 * casts its result, throwing ClassCastException if that result is not an owner.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.internal.Lambda

class ViewModelOwnerProvider(private val ownerProducer:Function0<Any?>):Lambda<ViewModelStoreOwner>(0),Function0<ViewModelStoreOwner> {
    override fun invoke():ViewModelStoreOwner {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
