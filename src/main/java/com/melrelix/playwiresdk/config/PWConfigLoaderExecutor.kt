/*
 * Fetches a URL on a background pool and reports status, body or exception to a callback that runs
 * on that pool thread. A connection factory can be supplied in place of URL.openConnection.
 */
package com.melrelix.playwiresdk.config

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import com.melrelix.playwiremobile.config.PMConfigLoaderExecutorInterface as PWConfigLoaderExecutorInterface

class PWConfigLoaderExecutor(
    private val executorService: ExecutorService = Executors.newCachedThreadPool(Executors.defaultThreadFactory()),
    private val connectionFactory: (URL) -> HttpURLConnection = { it.openConnection() as HttpURLConnection }
) : PWConfigLoaderExecutorInterface {

    override fun requestConfigFile(
        url: URL,
        handler: (statusCode: Int?, body: String?, error: Exception?) -> Unit
    ) {
        executorService.execute {
            val connection = connectionFactory(url)
            connection.setRequestProperty("Content-Type", "application/json; utf-8")
            connection.setRequestProperty("Playwire-Sdk-Version", "12.0.0")
            try {
                // Reading responseCode opens the connection, so connection failures throw here and
                // land in the catch. Any status other than 200, including other 2xx codes, is
                // passed on with a null body.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    handler(connection.responseCode, null, null)
                } else {
                    val data =
                        connection.inputStream.bufferedReader().use { it.readText() }
                    handler(connection.responseCode, data, null)
                }
            } catch (exception: Exception) {
                handler(null, null, exception)
            } finally {
                // Runs on every path, after the handler returns.
                connection.disconnect()
            }
        }
    }
}
