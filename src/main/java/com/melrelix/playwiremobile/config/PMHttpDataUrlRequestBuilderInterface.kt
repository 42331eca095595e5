package com.melrelix.playwiremobile.config

import java.net.MalformedURLException
import java.net.URL

/**
 * Interface providing functions for a builder to create a url
 */
interface PMHttpDataUrlRequestBuilderInterface {
    /**
     * Build URL for config file.
     */
    @Throws(MalformedURLException::class)
    fun makeConfigFileURL(): URL
}
