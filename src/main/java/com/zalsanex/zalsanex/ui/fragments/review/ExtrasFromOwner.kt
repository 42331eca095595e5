/*
 * Resolves creation extras in order: an explicit producer, then defaults from a lazily obtained
 * owner, then empty extras.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasFromOwner(
    val extrasProducer: (() -> CreationExtras)?,
    @Suppress("MemberVisibilityCanBePrivate")
    val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Reading ownerDelegate.value forces the lazy owner; owners without default-factory
        // support skip to Empty.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
