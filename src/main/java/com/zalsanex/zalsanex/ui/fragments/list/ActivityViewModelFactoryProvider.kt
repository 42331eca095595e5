/*
 * Returns the host activity's default view model factory, looked up at each call, so the fragment
 * must be attached then.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
