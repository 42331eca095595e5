/*
 * A process-wide event bus. Each listener registers with a filter and an action and is held by a
 * WeakReference, so registering it does not keep it alive. notifyEvent synchronously delivers each
 * event to every live listener whose filter accepts it. Every access to the shared channel map is
 * synchronized on that map. The console logger is one such listener and writes events to Logcat.
 */
package com.melrelix.playwiresdk

import android.util.Log
import java.lang.ref.WeakReference
import com.melrelix.playwiremobile.notifier.PMNListenerToken as PWListenerToken

object PWNotifier {
    private var channels = HashMap<WeakReference<Any>, PWChannel>()

    fun timestamp(): Long {
        return System.currentTimeMillis()
    }

    fun startConsoleLogger() {
        startConsoleLoggerWithFilter { _, _, _ ->
            true
        }
    }

    fun startConsoleLoggerWithFilter(filter: (String, Boolean, Map<String, Any>) -> Boolean) {
        addListener(this, filter) { _, type, critical, context, info ->
            if(type == "log") {
                val msg = info["message"]
                Log.d("PWSDK Log", msg?.toString() ?: "...")
            } else {
                val logString = "Logger \nEvent ${if(critical) "<CRITICAL>" else ""}: $type  \nContext: $context \nData: $info"
                Log.d("PWSDK", logString)
            }
        }
    }

    fun addListener(
        listener: Any,
        filter: (String, Boolean, Map<String, Any>) -> Boolean,
        action: (Any, String, Boolean, Map<String, Any>, Map<String, Any>) -> Unit
    ): PWListenerToken {
        // Each call makes a new WeakReference key, and these keys are compared by identity.
        // Registering the same listener twice therefore gives two channels, and each token's block
        // removes only its own.
        val weakRef = WeakReference(listener)
        synchronized(channels) { channels[weakRef] = PWChannel(weakRef, filter, action) }

        return PWListenerToken {
            synchronized(channels) { channels.remove(weakRef) }
        }
    }

    fun notifyEvent(
        event: String,
        critical: Boolean = false,
        context: Map<String, Any>? = null,
        data: Map<String, Any>? = null
    ) {
        // Iterate over a copy; channels whose listener was collected are dropped
        synchronized(channels) { HashMap(channels) }.values.forEach { channel ->
            channel.listenerRef.get()?.let { listener ->
                val ctx = context ?: HashMap()
                // When no context is given, the filter and the action both see an empty map, and
                // the action gets empty data when no data is given.
                if (channel.filter(event, critical, ctx)) {
                    channel.action(listener, event, critical, ctx, data ?: mapOf())
                }
            } ?: synchronized(channels) { channels.remove(channel.listenerRef) }
        }
    }

    fun log(message: String) {
        notifyEvent("log", false, null, mapOf("message" to message))
    }

    private data class PWChannel(
        val listenerRef: WeakReference<Any>,
        val filter: (String, Boolean, Map<String, Any>) -> Boolean,
        val action: (Any, String, Boolean, Map<String, Any>, Map<String, Any>) -> Unit
    )
}
