package com.zalsanex.zalsanex.ui.fragments.list

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Wraps an owner-producing function as a class, calling it anew on every invocation.
 */
class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
