package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWConfig

/**
 * Turns config text into a PWConfig; the handler gets null when the text cannot be read.
 */
interface PWConfigParserProtocol {
    fun parseConfig(data: String, handler: (PWConfig?) -> Unit)
}
