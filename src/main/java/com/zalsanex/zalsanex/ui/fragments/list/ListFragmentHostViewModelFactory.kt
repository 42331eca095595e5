/*
 * Chooses the factory for a view model lookup, packaged as a zero-argument function so it can
 * serve as a factory producer.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

// Supplies the owner's default factory, falling back to the fragment's.
internal class ListFragmentHostViewModelFactory(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading value resolves the lazy owner at call time rather than at construction.
        val owner = ownerDelegate.value
        if (owner is HasDefaultViewModelProviderFactory) {
            // A null default factory from the owner falls through, like an owner without defaults.
            owner.defaultViewModelProviderFactory?.let { return it }
        }

        // The fragment's own default factory is the final fallback.
        return fragment.defaultViewModelProviderFactory
    }
}
