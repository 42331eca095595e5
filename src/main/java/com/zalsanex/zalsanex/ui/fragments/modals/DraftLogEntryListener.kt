package com.zalsanex.zalsanex.ui.fragments.modals

/**
 * Implemented by the parent fragment or host activity of DraftLogEntryDialogFragment.
 */
interface DraftLogEntryListener {
    /**
     * Both are called right after the dialog's dismiss(), once per click.
     */
    fun onResumeEditing()
    fun onDiscardDraft()
}
