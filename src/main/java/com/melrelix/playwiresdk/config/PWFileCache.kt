/*
 * Keeps one string in memory and mirrors it to a named file through a storage object: construction
 * loads the file, and each assignment to cache writes the new value, or deletes the file when the
 * value is null.
 */
package com.melrelix.playwiresdk.config

import android.content.Context

internal class PWFileCache(private val filename: String,
                           private val context: Context,
                           private val cacheStorage: PWCacheStorageInterface = PWFileCacheStorage())
    : PWFileCacheInterface {
    override var cache: String? = null
        set(value) {
            field = value
            save(value)
        }

    init {
        // Assigning through the setter writes the loaded value straight back; a null or failed
        // read removes the file.
        cache = load()
    }

    private fun load(): String? {
        return try {
            cacheStorage.readFile(context, filename)
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Write and remove failures are swallowed, so the in-memory value stays set even if the file
     * is unchanged.
     */
    private fun save(contents: String?) {
        try {
            if (contents == null) {
                cacheStorage.removeFile(context, filename)
                return
            }

            cacheStorage.writeFile(context, contents, filename)
        } catch (exception: Exception) { }
    }
}
