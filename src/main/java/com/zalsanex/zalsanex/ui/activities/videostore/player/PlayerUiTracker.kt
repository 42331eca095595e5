package com.zalsanex.zalsanex.ui.activities.videostore.player

import java.util.concurrent.atomic.AtomicBoolean

// Global tracker for Player UI state. Can be read anywhere from other objects.
object PlayerUiTracker {
    /**
     * The two flags are separate atomics, so isActive reads them one after the other and can
     * combine values from different moments.
     */
    private val _visible = AtomicBoolean(false)
    private val _inPip = AtomicBoolean(false)

    /** Call this from your screen whenever visibility changes */
    fun onVisibleChanged(visible: Boolean) {
        // Last write wins; nothing counts callers, so two screens reporting visibility overwrite
        // each other.
        _visible.set(visible)
    }

    /** Call this from your PiP logic when entering/exiting PiP */
    fun onPipChanged(inPip: Boolean) {
        _inPip.set(inPip)
    }

    /** True when the Player screen is visible */
    fun isVisible(): Boolean = _visible.get()

    /** True when any Activity is currently in Picture-in-Picture */
    fun isInPip(): Boolean = _inPip.get()

    /** True when the Player screen is visible or in Picture-in-Picture */
    fun isActive(): Boolean = isVisible() || isInPip()
}
