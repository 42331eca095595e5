/*
 * Returns the host activity's default view model factory, looked up on each call; requireActivity
 * throws if the fragment is detached.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
