// Stand-in for com.google.android.ump.ConsentRequestParameters of the Google User Messaging Platform (com.google.android.ump), which no registry serves.
// Only the members this project calls; consent is never required (no form is shown).
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static final class Builder {
        /**
         * Both setters drop their argument, unlike the real builder.
         */
        public Builder setConsentDebugSettings(ConsentDebugSettings settings) { return this; }

        public Builder setTagForUnderAgeOfConsent(boolean underAge) { return this; }

        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
