/*
 * Supplies view model creation extras, taking the given producer's result when one is set and
 * otherwise the host activity's defaults.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {

    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
