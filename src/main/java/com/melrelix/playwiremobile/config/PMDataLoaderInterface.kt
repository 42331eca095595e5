/*
 * Loads config data as a string and passes it to a callback, along with a retriable flag.
 */
package com.melrelix.playwiremobile.config

interface PMDataLoaderInterface {
    fun loadConfigData(handler: (data: String?, retriable: Boolean) -> Unit)
}
