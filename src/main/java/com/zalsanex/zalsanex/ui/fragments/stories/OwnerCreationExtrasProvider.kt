/*
 * Resolves creation extras in order: the caller's producer, then the owner's defaults, then
 * CreationExtras.Empty.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        extrasProducer?.invoke()?.let { return it }
        // Reached only without a producer, so the lazy owner is not touched when a producer
        // exists.
        val owner = ownerDelegate.value
        // Owners that do not implement HasDefaultViewModelProviderFactory get empty extras.
        return (owner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
