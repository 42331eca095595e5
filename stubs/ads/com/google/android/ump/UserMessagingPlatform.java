// Stand-in for com.google.android.ump.UserMessagingPlatform of the Google User Messaging Platform (com.google.android.ump), which no registry serves.
// Only the members this project calls; consent is never required (no form is shown).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    /** Consent is never required here: every update succeeds at once. */
    private static final ConsentInformation INFO = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            onSuccess.onConsentInfoUpdateSuccess();
        }

        // Clears nothing; the real reset wipes the stored consent status.
        @Override
        public void reset() {}
    };

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) { return INFO; }

    /** No form is required, so the listener is told at once with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
