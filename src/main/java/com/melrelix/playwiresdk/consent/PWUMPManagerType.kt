/*
 * Abstracts the consent request behind one call that reports success as a Boolean.
 */
package com.melrelix.playwiresdk.consent

import android.app.Activity

internal interface PWUMPManagerType {
    fun requestConsent(activity: Activity, onComplete: ((Boolean) -> Unit)?)
}
