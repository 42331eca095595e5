/*
 * Supplies CreationExtras for ViewModel creation. It prefers the explicit extras producer and
 * falls back to the lazily resolved owner's default extras when that producer is absent or returns
 * null.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        // Reading ownerDelegate resolves the owner on first use; an owner that does not implement
        // HasDefaultViewModelProviderFactory yields CreationExtras.Empty.
        val owner = ownerDelegate.value as? HasDefaultViewModelProviderFactory
        return owner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
