package com.zalsanex.zalsanex.ui.fragments.modals.rental

interface TooManyConcurrentStreamsDialogListener {
    /**
     * Called when the user taps OK in the too-many-concurrent-streams modal.
     */
    fun onOk()
}
