/*
 * Hands out the host activity's ViewModelStore, so view models obtained through it are shared
 * across that activity.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
