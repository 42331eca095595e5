package com.zalsanex.zalsanex.ui.fragments.review

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A lazy [ViewModelStore].
 *
 * @param ownerDelegate owner delegate which will return an owner
 */
class ViewModelStoreFromOwner(
    @Suppress("MemberVisibilityCanBePrivate")
    val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    /**
     * Reading the lazy here first creates the owner, so only call once the owner can exist.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
