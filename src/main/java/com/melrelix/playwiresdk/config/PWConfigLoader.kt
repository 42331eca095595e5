/*
 * Builds a config loader from file metadata and turns the callback-based fetch and parse into one
 * suspending call. create picks a URL builder by backend, wraps it in an HTTP loader and an
 * unlimited retrier, picks a parser by format, and reports the chosen metadata as a
 * "configMetadata" event before returning. loadConfig then runs the retrier's load and feeds any
 * returned text to the parser, so a loader built outside create needs a loader and parser that
 * follow the same callback rules.
 */
package com.melrelix.playwiresdk.config

import android.content.Context
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.PWNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import com.melrelix.playwiremobile.config.PMDataLoaderInterface as PWDataLoaderInterface

class PWConfigLoader(
    private val dataLoader: PWDataLoaderInterface,
    private val configParser: PWConfigParserProtocol
) {

    companion object {
        fun create(context: Context, metadata: PWConfigFileMetadata): PWConfigLoader {
            // oldFormat true labels the event "Platform"; false labels it "Ramp", matching the
            // parser chosen below.
            val format = when (metadata.oldFormat) {
                true -> "Platform"
                else -> "Ramp"
            }
            val metadataMap = mutableMapOf<String, Any>(
                "publisher" to metadata.publisherId,
                "app" to metadata.appId,
                "version" to metadata.version,
                "backend" to metadata.backend,
                "format" to format
            )

            // Only the chosen backend adds extra fields to the event map: Ramp adds its
            // environment, and Git adds branch and token only when they are non-null.
            val requestBuilder = when (metadata.backend) {
                PWConfigFileMetadata.Backend.S3 -> {
                    PWS3RequestBuilder(metadata.publisherId, metadata.appId, metadata.version)
                }

                PWConfigFileMetadata.Backend.Ramp -> {
                    metadataMap["rampEnvironment"] = metadata.rampEnvironment
                    PWRampRequestBuilder(
                        metadata.publisherId,
                        metadata.appId,
                        metadata.rampEnvironment
                    )
                }

                PWConfigFileMetadata.Backend.Git -> {
                    metadata.gitBranch?.let { metadataMap["gitBranch"] = it }
                    metadata.gitToken?.let {
                        metadataMap["gitToken"] = it
                    }
                    PWGitRequestBuilder(
                        metadata.publisherId,
                        metadata.appId,
                        metadata.version,
                        metadata.gitBranch ?: "",
                        metadata.gitToken ?: ""
                    )
                }
            }

            val dataLoader = PWHttpDataLoader(requestBuilder)
            // A count of -1 retries retriable failures with no limit, waiting 20 scheduler time
            // units between attempts.
            val retrier = PWDataLoaderRetrier(dataLoader, -1, 20)
            val configParser = when (metadata.oldFormat) {
                true -> PWPlatformConfigParser()
                false -> {
                    PWRampToPlatformAdapterConfigParser(PWRampConfigParser(), metadata)
                }
            }
            val loader = PWConfigLoader(retrier, configParser)
            PWNotifier.notifyEvent("configMetadata", data = metadataMap)
            return loader
        }
    }

    /**
     * The fetch runs under Dispatchers.IO. A null body or a null parse result resumes with an
     * exception, and the loader's retriable flag is ignored at this level. Both callbacks must
     * fire exactly once: a second resume throws, and no call at all leaves the caller suspended.
     */
    suspend fun loadConfig(): PWConfig = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            dataLoader.loadConfigData { data, _ ->
                if (data == null) {
                    continuation.resumeWithException(Exception("Unable to load config"))
                } else {
                    configParser.parseConfig(data) { config ->
                        if (config == null) {
                            continuation.resumeWithException(Exception("Unable to parse config"))
                        } else {
                            continuation.resume(config)
                        }
                    }
                }
            }
        }
    }
}
