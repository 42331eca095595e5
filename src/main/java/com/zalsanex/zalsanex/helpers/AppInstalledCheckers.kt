/*
 * Looks up package info through whichever getPackageInfo overload the running Android version
 * supports, and uses that lookup to test whether an app is installed.
 */
package com.zalsanex.zalsanex.helpers

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // On API 33 and above the int flags are wrapped in PackageInfoFlags.
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, flags)
    }

fun PackageManager.isAppInstalled(packageName: String): Boolean {
    return try {
        getPackageInfoCompat(packageName).let { true }
    } catch (_: PackageManager.NameNotFoundException) {
        // Only a missing package counts as not installed; any other exception propagates.
        false
    }
}
