/*
 * Contract for loading a config asynchronously, with the handler receiving a PMConfig or null.
 */
package com.melrelix.playwiremobile.config

internal interface PMConfigLoaderInterface {
    fun loadConfig(handler: (PMConfig?) -> Unit)
}
