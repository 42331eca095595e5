package com.melrelix.playwiresdk.consent

internal enum class PWCMPType {
    /**
     * Default value when no CMPs are used
     */
    None,

    /**
     * Set when a consent platform is already running, so none is started here.
     */
    AlreadyLaunched,

    /**
     * Google's User Messaging Platform for consent management
     */
    GoogleUmp,
}
