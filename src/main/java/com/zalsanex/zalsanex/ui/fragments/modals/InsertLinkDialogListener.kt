package com.zalsanex.zalsanex.ui.fragments.modals

/**
 * Implemented by the parent fragment or host activity of InsertLinkDialogFragment.
 */
interface InsertLinkDialogListener {
    /**
     * url receives the link's uri unchanged; this is called after the dialog is dismissed.
     */
    fun onInsertLink(title: String, url: String)
}
