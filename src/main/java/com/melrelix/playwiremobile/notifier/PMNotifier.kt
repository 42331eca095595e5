package com.melrelix.playwiremobile.notifier

import android.util.Log
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Playwire Mobile Notifier is a channel between objects that need to notify events.
 */
internal object PMNotifier {

    private data class PMNChannel(
        val filter: (PMNEvent) -> Boolean,
        val action: (PMNEvent, Map<String, Any>) -> Unit
    )

    /**
     * Plain HashMap with no locking, so registration and notifying are expected on one thread.
     */
    private var channels = hashMapOf<UUID, PMNChannel>()

    private val consoleLoggerAction: (PMNEvent, Map<String, Any>) -> Unit = { event, data ->
        val (icon, importance) = when (event.severity ?: PMNSeverity.Information) {
            PMNSeverity.Information -> "\uD83D\uDFE2" to Log.INFO
            PMNSeverity.Warning -> "\uD83D\uDFE1" to Log.WARN
            PMNSeverity.Error -> "\uD83D\uDD34" to Log.ERROR
        }
        Log.println(importance, "PlaywireMobile", "$icon [${event.code}]: ${event.description}\n Data: $data")
    }

    /**
     * Starts a console logger filter listener.
     */
    fun startConsoleLogger() {
        startConsoleLogger({ true })
    }

    /**
     * Starts a console logger filter listener that triggers if filter is true for any event.
     */
    fun startConsoleLogger(filter: (PMNEvent) -> Boolean) {
        // The notifier itself is the owner, and as a singleton it is never collected, so this
        // logger stays until its token is cancelled.
        addListener(this, filter, consoleLoggerAction)
    }

    /**
     * Starts a console logger listener that triggers if event corresponds with the partial event.
     */
    fun startConsoleLogger(event: PMNEvent) {
        addListener(this, event, consoleLoggerAction)
    }

    /**
     * Add a new listener. It returns a token to use later if filter rules changed or removal
     * is necessary.
     */
    fun addListener(listener: Any, filter: (PMNEvent) -> Boolean, action: (PMNEvent, Map<String, Any>) -> Unit): PMNListenerToken {
        val uuid = UUID.randomUUID()
        // Held weakly so registering does not keep the listener object alive.
        val reference = WeakReference(listener)
        // The filter and action check the weak reference first, so a listener that has been
        // collected unregisters itself on the next notify instead of firing.
        channels[uuid] = PMNChannel({
            if (reference.get() == null) {
                channels.remove(uuid)
                return@PMNChannel false
            }
            return@PMNChannel filter(it)
        }, { event, data: Map<String, Any> ->
            if (reference.get() == null) channels.remove(uuid)
            else action(event, data)
        })
        // The token captures only the UUID, so it can cancel the channel even after the listener
        // is gone.
        return PMNListenerToken { channels.remove(uuid) }
    }

    /**
     * Add a new partial-event-based listener. It returns a token to use later if filter rules
     * changed or removal is necessary.
     */
    fun addListener(listener: Any,
                    event: PMNEvent? = null,
                    action: (PMNEvent, Map<String, Any>) -> Unit): PMNListenerToken {
        // The sent event is matched against the given partial event, whose null fields act as
        // wildcards.
        return addListener(listener, { sentEvent -> event == null || sentEvent.matches(event) }, action)
    }

    /**
     * Notify an event to listeners.
     */
    fun notify(event: PMNEvent, data: Map<String, Any>? = null) {
        // Iterate over a copy, since channels may remove themselves while being notified
        for (channel in channels.values.toList()) {
            // A missing data map is passed as an empty map so actions never receive null.
            if (channel.filter(event)) channel.action(event, data ?: emptyMap())
        }
    }
}
