/*
 * An upgrade-screen event reporting a failed load, keeping the Throwable that caused it.
 */
package com.zalsanex.zalsanex.ui.activities.upgrade

data class UpgradeViewEventLoadFailed(val error: Throwable) : UpgradeViewEvent()
