/*
 * Returns the view model store of the lazily resolved owner; the first call forces the delegate to
 * initialise.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) {
    fun invoke(): ViewModelStore {
        val viewModelStoreOwner = ownerDelegate.value
        return viewModelStoreOwner.viewModelStore
    }
}
