/*
 * Connects the URL builder and the executor to the loader callback, turning each HTTP outcome into
 * data plus a retriable flag and emitting a notifier event for it. A URL that cannot be built ends
 * the load at once, with no request and no event.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWNotifier
import java.net.URL
import com.melrelix.playwiremobile.config.PMConfigLoaderExecutorInterface as PWConfigLoaderExecutorInterface
import com.melrelix.playwiremobile.config.PMDataLoaderInterface as PWDataLoaderInterface
import com.melrelix.playwiremobile.config.PMHttpDataUrlRequestBuilderInterface as PWHttpDataUrlRequestBuilderInterface

class PWHttpDataLoader(
    private val requestBuilder: PWHttpDataUrlRequestBuilderInterface,
    private val executor: PWConfigLoaderExecutorInterface = PWConfigLoaderExecutor()
) : PWDataLoaderInterface {

    override fun loadConfigData(handler: (data: String?, retriable: Boolean) -> Unit) {
        val url: URL
        try {
            url = requestBuilder.makeConfigFileURL()
        } catch (exception: Exception) {
            handler(null, false)
            return
        }
        executor.requestConfigFile(url) { statusCode, body, error ->
            if (error != null) {
                // Network fail
                PWNotifier.notifyEvent(
                    "configHttpError",
                    data = mapOf("error" to error)
                )
                // Exceptions from the executor, such as connection failures, are always reported
                // as retriable.
                handler(null, true)
                return@requestConfigFile
            }

            // A missing status with no error becomes Integer.MAX_VALUE, so it falls into the
            // failure branch below.
            val code = statusCode ?: Integer.MAX_VALUE
            // Any 2xx passes the body on, even when it is null. From PWConfigLoaderExecutor a 204
            // arrives without a body and is delivered as null data, not retried.
            if (code in 200..299) {
                val data: Map<String, Any> =
                    if (body != null) { mapOf("config" to body) } else { emptyMap() }
                PWNotifier.notifyEvent(
                    "configHttpSuccess",
                    data = data
                )
                handler(body, false)
            } else {
                val data = mapOf("status" to code)
                val retryable = code in 400..499
                PWNotifier.notifyEvent(
                    "configHttpFailure",
                    retryable,
                    null,
                    data
                )
                handler(null, !retryable)
            }
        }
    }
}
