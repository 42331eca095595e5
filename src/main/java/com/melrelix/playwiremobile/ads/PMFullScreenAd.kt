/*
 * Adds showing on an activity and forwards close and show events to the delegate, if it converts
 * to a full-screen delegate.
 */
package com.melrelix.playwiremobile.ads

import android.app.Activity

interface PMFullScreenAd : PMAd {

    fun show(activity: Activity)

    fun notifyFullScreenClosed() {
        this.delegate?.asFullScreenAdDelegate()?.fullScreenAdClosed(this)
    }

    fun notifyFullScreenShowed() {
        this.delegate?.asFullScreenAdDelegate()?.fullScreenAdShowed(this)
    }

}
