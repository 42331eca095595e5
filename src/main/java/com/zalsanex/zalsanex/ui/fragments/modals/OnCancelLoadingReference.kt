/*
 * Lets the cancel handler be passed wherever a plain () -> Unit is expected.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

// Bound reference to CallToActionFragment.onCancelLoading
internal class OnCancelLoadingReference(private val fragment: CallToActionFragment) : () -> Unit {
    override fun invoke() = fragment.onCancelLoading()
}
