/*
 * Gives view-model creation extras on demand: the supplied producer's result first, else the
 * hosting activity's default extras.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Read at each invocation, so the fragment must be attached by then or requireActivity
        // throws.
        return extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
