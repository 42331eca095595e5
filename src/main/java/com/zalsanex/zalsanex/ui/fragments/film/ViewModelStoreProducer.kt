package com.zalsanex.zalsanex.ui.fragments.film

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    // Resolves the lazily created owner and returns its store
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
