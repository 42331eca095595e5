/*
 * Contract for fetching a config file, reporting its status code, body or exception.
 */
package com.melrelix.playwiremobile.config

import java.net.URL

interface PMConfigLoaderExecutorInterface {
    fun requestConfigFile(url: URL, handler: (code: Int?, body: String?, exception: Exception?) -> Unit)
}
