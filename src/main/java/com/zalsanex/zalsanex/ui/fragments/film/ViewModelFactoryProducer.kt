/*
 * Chooses the ViewModel factory, using the lazily resolved owner's default factory when the owner
 * provides one and the fragment's own default factory otherwise.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate creates the owner on first access; an owner that does not
        // implement HasDefaultViewModelProviderFactory falls back to the fragment's factory.
        val owner = ownerDelegate.value as? HasDefaultViewModelProviderFactory
        return owner?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
