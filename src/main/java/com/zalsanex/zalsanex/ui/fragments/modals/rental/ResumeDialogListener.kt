package com.zalsanex.zalsanex.ui.fragments.modals.rental

/**
 * The choices of the resume modal: resume where playback stopped, start over, or cancel.
 */
interface ResumeDialogListener {
    fun onResume()
    fun onStart()
    fun onCancel()
}
