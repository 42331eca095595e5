package com.zalsanex.zalsanex.ui.fragments.modals

/**
 * Implemented by the parent fragment or host activity of TwoFADialogFragment.
 */
interface TwoFADialogListener {
    /**
     * username and password are those given to newInstance, passed back unchanged.
     */
    fun requestLoginWithTwoFACode(username: String, password: String, code: String)
    /**
     * Called when the code prompt is cancelled, after dismiss().
     */
    fun onCancel()
}
