/*
 * Forwards both calls directly to the static entry points of Google's UMP library. This is the
 * implementation PWUMPManager uses when it is constructed with its default argument.
 */
package com.melrelix.playwiresdk.consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

internal class UserMessagingPlatformImpl : UserMessagingPlatformInterface {
    override fun getConsentInformation(context: Context): ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    override fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, onConsentFormDismissedListener)
    }
}
