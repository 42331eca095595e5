// Stand-in for com.google.android.ump.ConsentDebugSettings of the Google User Messaging Platform (com.google.android.ump), which no registry serves.
// Only the members this project calls; consent is never required (no form is shown).
package com.google.android.ump;

import android.content.Context;

public final class ConsentDebugSettings {
    private ConsentDebugSettings() {}

    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
        public static final int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    public static final class Builder {
        public Builder(Context context) {}

        /**
         * Both setters drop their argument, unlike the real builder.
         */
        public Builder setDebugGeography(int geography) { return this; }

        public Builder addTestDeviceHashedId(String hashedId) { return this; }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(); }
    }
}
