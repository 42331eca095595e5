/*
 * Keeps one file's contents in memory. The file is read once at construction, and each save writes
 * through to storage.
 */
package com.melrelix.playwiremobile.config

class PMFileCache(
    private val filename: String,
    private val cacheStorage: PMCacheStorageInterface
): PMFileCacheInterface {
    /**
     * A read failure leaves the cache empty.
     */
    private var cache: String? =
        try {
            cacheStorage.readFile(filename)
        } catch (e: Exception) {
            null
        }

    override fun get(): String? {
        return cache
    }

    /**
     * The memory copy changes first, so get reflects the save even if the storage call throws.
     * Saving null removes the file.
     */
    override fun save(contents: String?) {
        cache = contents
        val cacheStorage = cacheStorage

        try {
            if (contents != null) {
                cacheStorage.writeFile(filename, contents)
            } else {
                cacheStorage.removeFile(filename)
            }
        } catch (e: Exception) {
            // Remove cache or write cache operation abandoned
        }
    }
}
