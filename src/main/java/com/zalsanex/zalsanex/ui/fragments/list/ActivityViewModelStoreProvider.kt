/*
 * Returns the host activity's view model store, so view models it backs live at activity scope.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
