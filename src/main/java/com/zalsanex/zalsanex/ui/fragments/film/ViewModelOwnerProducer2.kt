package com.zalsanex.zalsanex.ui.fragments.film

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Defers to the wrapped producer on each call, so the owner is resolved lazily.
 */
class ViewModelOwnerProducer2(
        private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
