package com.zalsanex.zalsanex.ui.fragments.modals.rental

interface PlaybackStoppedDialogListener {
    /**
     * Called when the user taps OK in the playback-stopped modal.
     */
    fun onOk()
}
