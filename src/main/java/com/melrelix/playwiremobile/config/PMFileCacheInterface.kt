/*
 * Reads and replaces a single optional cached string.
 */
package com.melrelix.playwiremobile.config

interface PMFileCacheInterface {
    fun get(): String?
    fun save(contents: String?)
}
