/*
 * Reads, writes and deletes named text files in one directory.
 */
package com.melrelix.playwiremobile.config

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class PMFileCacheStorage(
    private val cacheDir: File
): PMCacheStorageInterface {

    @Throws(FileNotFoundException::class)
    override fun readFile(filename: String): String? {
        val file = File(cacheDir, filename)
        // A missing file gives null instead of an exception.
        if (!file.exists()) {
            return null
        }
        return file.bufferedReader().use { it.readText() }
    }

    @Throws(IOException::class)
    override fun writeFile(filename: String, contents: String) {
        val file = File(cacheDir, filename)
        // writeText replaces any existing contents and uses UTF-8 by default.
        file.writeText(contents)
    }

    override fun removeFile(filename: String) {
        val file = File(cacheDir, filename)
        // The Boolean result of delete is ignored, so a failed removal goes unreported.
        file.delete()
    }
}
