package com.melrelix.playwiresdk

/**
 * Defines supported CMP types.
 */
enum class PWCMPType {
    /**
     * Default when no consent prompt is handled.
     */
    None,

    /**
     * A consent prompt was launched elsewhere, so none is started here.
     */
    AlreadyLaunched,

    /**
     * aka Google UMP
     */
    GoogleUmp
}
