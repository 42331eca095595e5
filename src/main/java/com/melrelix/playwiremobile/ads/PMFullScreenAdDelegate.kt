/*
 * Callbacks a full-screen ad uses to report it was shown or closed.
 */
package com.melrelix.playwiremobile.ads

interface PMFullScreenAdDelegate: PMAdDelegate {
    fun fullScreenAdClosed(fullScreen: PMFullScreenAd)
    fun fullScreenAdShowed(fullScreen: PMFullScreenAd)
}
