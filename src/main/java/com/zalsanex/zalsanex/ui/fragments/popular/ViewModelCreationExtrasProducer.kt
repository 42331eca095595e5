/*
 * Resolves creation extras for a view model: an explicit extras producer wins, else the owner's
 * default extras, else CreationExtras.Empty.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProducer (
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) {
    /**
     * Because the producer returns non-null extras, the owner delegate is only read when no
     * producer was passed.
     */
    fun invoke(): CreationExtras = extrasProducer?.invoke() ?: ownerDelegate.value.let { owner ->
        if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelCreationExtras
        else
            CreationExtras.Empty
    }
}
