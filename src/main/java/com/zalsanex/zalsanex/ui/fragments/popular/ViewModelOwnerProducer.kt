/*
 * Wraps an owner-producing function; each invoke calls it again, with no caching.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) {
    fun invoke(): ViewModelStoreOwner = ownerProducer()
}
