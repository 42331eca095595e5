/*
 * Wraps an owner-producing function as a zero-argument callable; every invoke calls ownerProducer
 * again and caches nothing.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class StoryFragmentHostOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    Lambda<ViewModelStoreOwner>(0),
    () -> ViewModelStoreOwner {
    override operator fun invoke() = ownerProducer()
}
