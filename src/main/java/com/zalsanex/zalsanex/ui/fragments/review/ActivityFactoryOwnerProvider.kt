/*
 * Function object returning the hosting activity's default view-model factory.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryOwnerProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Looked up on every call; requireActivity throws while the fragment is detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
