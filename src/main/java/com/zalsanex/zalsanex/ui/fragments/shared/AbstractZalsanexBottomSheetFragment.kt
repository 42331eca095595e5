/*
 * Base for bottom sheets that dismiss once the user drags them fully away. A subclass stores its
 * sheet's behavior with setBottomSheetBehavior and registers bottomSheetCallback on it. The
 * callback then dismisses the fragment when the sheet reaches STATE_HIDDEN.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * An action sheet that closes itself once dragged away. Subclasses hand it the sheet's behavior
 * and attach bottomSheetCallback to it.
 */
abstract class AbstractZalsanexBottomSheetFragment : BottomSheetDialogFragment() {

    @JvmField
    protected var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    @JvmField
    protected val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // dismissAllowingStateLoss is used so a hide that arrives after state has been saved
            // still closes the sheet instead of throwing.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) dismissAllowingStateLoss()
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * Only stores the behavior. The subclass still has to add bottomSheetCallback to it.
     */
    protected fun setBottomSheetBehavior(behavior: BottomSheetBehavior<*>?) {
        bottomSheetBehavior = behavior
    }

    protected fun getBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback = bottomSheetCallback
}
