package com.melrelix.playwiresdk.config

/**
 * Parses RAMP config text; the handler gets null when the text cannot be read.
 */
internal interface PWRampConfigParserProtocol {
    fun parseConfig(data: String, handler: (PWRampConfig?) -> Unit)
}
