/*
 * Function object that calls the given producer on every invocation, never caching the owner.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()

}
