/*
 * Returns the ViewModelStore of the lazily resolved owner, so ViewModels live in that owner's
 * store; the first call resolves the owner.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class StoryFragmentHostViewModelStore(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override operator fun invoke() = ownerDelegate.value.viewModelStore
}
