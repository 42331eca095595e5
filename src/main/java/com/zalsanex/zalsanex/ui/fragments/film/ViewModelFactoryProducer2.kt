/*
 * Picks the ViewModelProvider.Factory on each call, falling back to the fragment's default factory
 * when the owner cannot provide one.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Uses the owner's default factory if it has one, else the fragment's. */
class ViewModelFactoryProducer2(
        private val fragment: Fragment,
        private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // Lazy.value builds the owner on first access only; later calls reuse the same instance.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
    }
}
