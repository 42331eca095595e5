/*
 * Delegates to the given owner producer on every call, without caching the result.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
