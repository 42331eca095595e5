/*
 * Runs HTTPS requests for the config file on a background thread pool and reports each outcome
 * through one callback. A 200 status gives the code and body, any other status gives the code
 * alone, and a failed request gives only the exception.
 */
package com.melrelix.playwiremobile.config

import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.net.ssl.HttpsURLConnection

internal class PMConfigLoaderExecutor : PMConfigLoaderExecutorInterface {
    /**
     * The pool is created on the first request, and handler runs on a pool thread, not on the
     * caller's thread.
     */
    private val executor: ExecutorService by lazy {
        Executors.newCachedThreadPool(Executors.defaultThreadFactory())
    }

    override fun requestConfigFile(url: URL, handler: (Int?, String?, Exception?) -> Unit) {
        executor.execute {
            val connection = (url.openConnection() as HttpsURLConnection)

            try {
                connection.setRequestProperty("Content-Type", "application/json; utf-8")

                try {
                    if (connection.responseCode != HttpsURLConnection.HTTP_OK) {
                        handler(connection.responseCode, null, null)
                        return@execute
                    }

                    val response = connection.inputStream.bufferedReader().use { it.readText() }
                    handler(connection.responseCode, response, null)
                } catch (e: Exception) {
                    handler(null, null, e)
                }
            } finally {
                // Disconnect runs on every path, including the early return for a non-200 status.
                connection.disconnect()
            }
        }
    }
}
