/*
 * Supplies the activity's default view-model factory each time it is invoked.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Needs an attached fragment, otherwise requireActivity throws.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
