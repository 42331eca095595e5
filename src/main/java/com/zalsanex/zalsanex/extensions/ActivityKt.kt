/*
 * Registers a receiver on the activity; from Android 13 (TIRAMISU) it passes the given flags,
 * defaulting to not exported, while older versions ignore the flags.
 */
package com.zalsanex.zalsanex.extensions

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

fun Activity.registerReceiverCompat(
  receiver: BroadcastReceiver,
  filter: IntentFilter,
  flags: Int? = null
): Intent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
  registerReceiver(receiver, filter, flags ?: Context.RECEIVER_NOT_EXPORTED)
} else {
  registerReceiver(receiver, filter)
}
