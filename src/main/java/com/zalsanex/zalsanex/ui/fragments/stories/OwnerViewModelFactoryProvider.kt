/*
 * Picks the view model factory from the lazily resolved owner when it offers a default factory,
 * otherwise falls back to the fragment's own default factory.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Resolving the Lazy here means the owner is created on the first invoke.
        val owner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
