package com.melrelix.playwiremobile.notifier

class PMNEvent {

    val code: Int?
    val severity: PMNSeverity?
    val description: String?

    /**
     * Notify event type with severity and description. If any of both is null, they get replaced with default ones.
     */
    constructor(event: PMNEventType, severity: PMNSeverity? = null, description: String? = null) {
        this.code = event.code
        this.severity = severity ?: event.severity
        this.description = description ?: event.description
    }

    /**
     * Partial notifier event. Any argument that is null match any notification.
     */
    constructor(code: Int? = null, severity: PMNSeverity? = null, description: String? = null) {
        this.code = code
        this.severity = severity
        this.description = description
    }

    fun matches(event: PMNEvent?): Boolean {
        // A null pattern matches every event.
        event ?: return true
        // The argument is the pattern here: its non-null fields must equal this event's, and null
        // fields match anything.
        event.code?.let { if (it != code) return false }
        event.severity?.let { if (it != severity) return false }
        event.description?.let {
            description ?: return false
            // The pattern's description is a regex that must cover the whole of this description,
            // so literal text with regex metacharacters may not match itself.
            if (!Regex(it).matches(description)) return false
        }
        return true
    }
}
