package com.zalsanex.zalsanex.ui.fragments.videostore

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

/**
 * Supplies the factory for a lazily resolved store owner; the owner's own default factory wins so
 * its saved state and arguments are used, with the fragment's factory only as fallback.
 */
class DefaultViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // first try the default factory of the store owner (if it provides one)
        val owner = ownerDelegate.value
        // Reading the lazy value here resolves the owner on each invoke, not at construction.
        var result = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory

        // if that's not found, fall back to the default factory of the Fragment
        if (result == null) {
            result = fragment.defaultViewModelProviderFactory
        }
        return result
    }
}
