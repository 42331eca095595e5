/*
 * A delayed refresh callback that can be scheduled and cancelled.
 */
package com.melrelix.playwiremobile.util

interface PMSchedulerInterface {
    fun scheduleRefresh(interval: Long, handler: () -> Unit)
    fun cancel()
}
