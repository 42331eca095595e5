package com.zalsanex.zalsanex.ui.fragments.modals

/**
 * Implemented by the parent fragment or host activity of ShareLogsDialogFragment.
 */
interface ShareLogsDialogListener {
    /**
     * Called only for "share", after dismiss(); cancelling calls nothing.
     */
    fun onShareLogs()
}
