/*
 * Fetches config data over HTTP. It builds the request URL, hands it to the executor, and turns
 * the reply into data plus a retriable flag for the handler. Each failure also posts a notifier
 * event.
 */
package com.melrelix.playwiremobile.config

import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier
import java.net.URL

class PMHttpDataLoader(
    private val requestBuilder: PMHttpDataUrlRequestBuilderInterface,
    private val executor: PMConfigLoaderExecutorInterface = PMConfigLoaderExecutor()
): PMDataLoaderInterface {
    override fun loadConfigData(handler: (data: String?, retriable: Boolean) -> Unit) {
        val request: URL
        val retriable = true

        // A failure to build the URL is reported as a bad request and is never retriable.
        try {
            request = requestBuilder.makeConfigFileURL()
        } catch (e: Exception) {
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingHttpBadRequest))
            handler(null, false)
            return
        }
        // A transport error is reported as no network and is retriable.
        executor.requestConfigFile(request) { statusCode, data, error ->
            if (error != null) {
                PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingHttpNoNetwork))
                handler(null, retriable)
                return@requestConfigFile
            }
            // A missing status becomes Int.MAX_VALUE, which lands in the else branch and is
            // treated as retriable.
            val status = statusCode ?: Int.MAX_VALUE
            // Maps 2xx to 1, 4xx to -1 and everything else to 0. For example, 503 gives 0 and a
            // retriable failure, while 404 gives -1 and no retry.
            val result = when (status) {
                in 200..299 -> 1
                in 400..499 -> -1
                else -> 0
            }

            if (result > 0) {
                // A successful reply is passed on as not retriable.
                handler(data, false)
                return@requestConfigFile
            }
            // The event carries the full URL, including its token query parameter, and the
            // resolved status code.
            PMNotifier.notify(
                PMNEvent(PMNEventType.ConfigDataLoadingHttpBadResponse),
                mapOf("request" to request.toString(), "status code" to status)
            )
            // Client errors (4xx) are not retriable
            handler(null, result >= 0)
        }
    }

}
