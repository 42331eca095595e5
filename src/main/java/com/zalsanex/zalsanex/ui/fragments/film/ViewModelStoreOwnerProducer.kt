/*
 * Calls the wrapped producer on every invocation and caches nothing, so repeated calls repeat
 * whatever lookup that producer performs.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProducer(
    private val ownerProducer: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
