/*
 * On any broadcast, calls setupNavigationDrawer on the activity if it is still alive; the weak
 * reference keeps the receiver from holding the activity in memory.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import java.lang.ref.WeakReference

class ZalsanexActivityBroadcastReceiver(activity: AbstractZalsanexActivity) : BroadcastReceiver() {
    private var weakActivity: WeakReference<AbstractZalsanexActivity>? = WeakReference(activity)

    override fun onReceive(context: Context?, intent: Intent?) {
        weakActivity?.get()?.setupNavigationDrawer()
    }
}
