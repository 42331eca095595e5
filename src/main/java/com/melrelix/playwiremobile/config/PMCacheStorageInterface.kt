/*
 * Reads, writes and removes named text files; every call may throw, and a read may return null.
 */
package com.melrelix.playwiremobile.config

interface PMCacheStorageInterface {
    @Throws(Exception::class)
    fun readFile(filename: String): String?
    @Throws(Exception::class)
    fun writeFile(filename: String, contents: String)
    @Throws(Exception::class)
    fun removeFile(filename: String)
}
