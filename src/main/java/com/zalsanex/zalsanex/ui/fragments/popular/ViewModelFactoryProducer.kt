/*
 * Picks the view model factory: the owner's default factory when the owner provides one, otherwise
 * the given fragment's default factory.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) {
    /**
     * Reading ownerDelegate.value forces the lazy owner to be resolved.
     */
    fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
