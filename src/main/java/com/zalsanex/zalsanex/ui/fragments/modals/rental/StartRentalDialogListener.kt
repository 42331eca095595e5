package com.zalsanex.zalsanex.ui.fragments.modals.rental

/**
 * The choices of the start-rental modal: start the watch window now, or later.
 */
interface StartRentalDialogListener {
    fun onPlayNow()
    fun onPlayLater()
}
