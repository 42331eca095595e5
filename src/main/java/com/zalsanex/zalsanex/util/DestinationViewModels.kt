/*
 * Builds a Lazy ViewModel kept in the store of a navigation back stack entry, chosen by
 * destination id (by default the current destination). Nothing is looked up until the Lazy is
 * first read; then the entry is resolved once and reused for the store, extras and factory.
 */
package com.zalsanex.zalsanex.util

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController

/**
 * Lazily provides a [ViewModel] scoped to the back stack entry of a navigation destination,
 * by default the fragment's current destination.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.destinationViewModels(
    noinline destinationIdProducer: () -> Int = {
        findNavController().currentDestination?.id
            ?: throw IllegalArgumentException(
                "Fragment $this is not yet associated with a NavController"
            )
    },
    noinline extrasProducer: (() -> CreationExtras)? = null,
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    // The NavController throws if no back stack entry exists for the id.
    val ownerProducer = {
        findNavController().getBackStackEntry(destinationIdProducer()) as ViewModelStoreOwner
    }
    // Caching means the three producers below share one entry; no synchronisation is used, in line
    // with the main-thread annotation.
    val owner by lazy(LazyThreadSafetyMode.NONE) { ownerProducer() }

    // Extras fall back from the caller's, to the entry's defaults, to empty; the factory falls
    // back from the caller's, to the entry's, to the fragment's own.
    return createViewModelLazy(
        VM::class,
        storeProducer = { owner.viewModelStore },
        extrasProducer = {
            extrasProducer?.invoke() ?: (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        },
        factoryProducer = factoryProducer
            ?: {
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: this.defaultViewModelProviderFactory
            }
    )
}
