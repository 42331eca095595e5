// Stand-in for com.google.android.ump.ConsentForm of the Google User Messaging Platform (com.google.android.ump), which no registry serves.
// Only the members this project calls; consent is never required (no form is shown).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
