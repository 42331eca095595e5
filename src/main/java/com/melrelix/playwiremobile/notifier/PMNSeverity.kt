package com.melrelix.playwiremobile.notifier

/**
 * How serious a notifier event is; the console logger maps it to a log priority.
 */
enum class PMNSeverity {
    Information,
    Warning,
    Error
}
