/*
 * Function object handing out the activity's view-model store, so resolved view models live in
 * activity scope.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreOwnerProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
