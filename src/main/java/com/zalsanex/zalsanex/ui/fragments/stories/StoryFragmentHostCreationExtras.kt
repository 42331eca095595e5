/*
 * Supplies the CreationExtras for a ViewModel lookup. The caller's producer wins when it returns
 * non-null; otherwise the lazily resolved owner's default extras are used, or empty extras when
 * that owner has no defaults.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class StoryFragmentHostCreationExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override operator fun invoke(): CreationExtras {
        // The lazy owner is read only when there is no producer or it returned null.
        return extrasProducer?.invoke() ?: ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }

}
