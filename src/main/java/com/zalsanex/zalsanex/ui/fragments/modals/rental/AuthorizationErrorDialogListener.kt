package com.zalsanex.zalsanex.ui.fragments.modals.rental

interface AuthorizationErrorDialogListener {
    /**
     * Called when the user taps OK in the authorization-error modal.
     */
    fun onOk()
}
