// Stand-in for com.safedk.android.internal.DexBridge of the SafeDK SDK, which no registry serves.
// Only the call this project makes; SafeDK does nothing here.
package com.safedk.android.internal;

import android.content.Context;

public final class DexBridge {
    private DexBridge() {}

    public static void appClassOnCreateBefore(Context context) {}
}
