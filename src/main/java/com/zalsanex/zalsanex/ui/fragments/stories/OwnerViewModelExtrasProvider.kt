/*
 * Supplies CreationExtras for a ViewModel from a lazily resolved owner. A non-null result from the
 * optional producer is returned first; otherwise the owner is resolved and its default extras are
 * used.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class OwnerViewModelExtrasProvider(private val anExtrasProducer:Function0<CreationExtras>?,private val theOwnerDelegate:Lazy<ViewModelStoreOwner>):Lambda<CreationExtras>(0),Function0<CreationExtras> {
    override fun invoke():CreationExtras {
        val creationExtras:CreationExtras?
        if(anExtrasProducer !=null) {
            creationExtras =  anExtrasProducer.invoke()
            if (creationExtras != null) {
                return creationExtras
            }
        }
        // Reading value resolves the lazy owner only when the producer gave nothing. An owner
        // without a default factory falls back to CreationExtras.Empty.
        val provider = theOwnerDelegate.value
        return (if(provider is HasDefaultViewModelProviderFactory) provider else null)?.defaultViewModelCreationExtras?:
        CreationExtras.Empty
    }
}
