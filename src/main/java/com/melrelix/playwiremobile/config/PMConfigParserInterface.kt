/*
 * Contract for turning raw config text into a PMConfig, with the handler receiving the result or
 * null.
 */
package com.melrelix.playwiremobile.config

internal interface PMConfigParserInterface {
    fun parseConfigData(data: String, handler: (PMConfig?) -> Unit)
}
