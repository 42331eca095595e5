/*
 * Tracks pending work: enter raises a count, leave lowers it, and the callback given to notify
 * runs whenever that count is zero or below.
 */
package com.melrelix.playwiremobile.util

internal class PMDispatchGroup {
    private var count = 0
    private var runnable: (()->Unit)? = null

    @Synchronized
    fun enter() {
        count++
    }

    @Synchronized
    fun leave() {
        count--
        notifyGroup()
    }

    fun notify(callback: () -> Unit) {
        runnable = callback
        notifyGroup()
    }

    private fun notifyGroup() {
        val callback = runnable
        if (callback != null && count <= 0) {
            callback.invoke()
        }
    }
}
