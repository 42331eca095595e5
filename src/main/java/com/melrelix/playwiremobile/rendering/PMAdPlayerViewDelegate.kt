package com.melrelix.playwiremobile.rendering

/**
 * Receives the button presses of a PMAdPlayerView.
 */
interface PMAdPlayerViewDelegate {
    fun fullScreenPressed(adPlayerView: PMAdPlayerView)
    fun closePressed(adPlayerView: PMAdPlayerView)
}
