/*
 * Lets the JS message handler be passed wherever a (String, String?) -> Unit is expected, and the
 * payload may be null.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

// Bound reference to CallToActionFragment.onMessageFromJs
internal class OnMessageFromJsReference(private val fragment: CallToActionFragment) :
    (String, String?) -> Unit {
    override fun invoke(message: String, payload: String?) =
        fragment.onMessageFromJs(message, payload)
}
