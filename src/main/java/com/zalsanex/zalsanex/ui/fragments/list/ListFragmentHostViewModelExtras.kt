/*
 * Chooses the creation extras for a view model lookup, packaged as a zero-argument function so it
 * can be passed wherever an extras producer is expected.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

// Supplies creation extras: the producer's result if any, otherwise the owner's defaults.
internal class ListFragmentHostViewModelExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // When a producer is given, its result is returned and the owner delegate is never read.
        extrasProducer?.invoke()?.let { return it }

        // Reading value forces the lazy owner only now; owners without defaults get empty extras.
        return when (val owner = ownerDelegate.value) {
            is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
            else -> CreationExtras.Empty
        }
    }
}
