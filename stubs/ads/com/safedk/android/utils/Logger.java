// Stand-in for com.safedk.android.utils.Logger of the SafeDK SDK, which no registry serves.
// Only the members this project calls.
package com.safedk.android.utils;

public final class Logger {
    private Logger() {}

    public static void d(String message) {}
}
