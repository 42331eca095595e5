/*
 * Declares the only two UMP calls PWUMPManager needs, so its consent flow can run against the
 * library wrapper or any other implementation.
 */
package com.melrelix.playwiresdk.consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation

internal interface UserMessagingPlatformInterface {
    fun getConsentInformation(context: Context): ConsentInformation

    fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    )
}
