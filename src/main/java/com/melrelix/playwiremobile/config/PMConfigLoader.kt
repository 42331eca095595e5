/*
 * Assembles and runs the pipeline that fetches config text and turns it into a PMConfig. create
 * picks an HTTP request builder from the metadata backend, wraps the HTTP loader in a retrier and,
 * unless skipCache is set, a file cache. It pairs that loader with a parser, and loadConfig feeds
 * the loaded text through it to the caller.
 */
package com.melrelix.playwiremobile.config

import android.content.Context

import com.melrelix.playwiremobile.PMMetadata

import java.lang.ref.WeakReference

import kotlin.collections.mutableMapOf

internal class PMConfigLoader(
    private val dataLoader: PMDataLoaderInterface,
    private val configParser: PMConfigParserInterface
) : PMConfigLoaderInterface {
    companion object {
        fun create(context: Context, metadata: PMMetadata): PMConfigLoaderInterface {
            val queryParams = mutableMapOf<String, Any>(
                "publisher" to metadata.publisher,
                "app" to metadata.application,
                "version" to metadata.version,
                "backend" to metadata.backend,
                "skip-cache" to metadata.skipCache,
                "format" to "Native"
            )

            // Only the Git backend gets a branch and token, added both to the request builder and
            // to the query map.
            val requestBuilder: PMHttpDataUrlRequestBuilderInterface = when(metadata.backend){
                PMMetadata.Backend.S3 -> PMS3RequestBuilder(metadata.publisher, metadata.application, metadata.version)
                PMMetadata.Backend.Git -> {
                    queryParams["git-branch"] = metadata.gitBranch
                    queryParams["git-token"] = metadata.gitToken
                    PMGitRequestBuilder(metadata.publisher, metadata.application, metadata.version, metadata.gitBranch, metadata.gitToken)
                }
                PMMetadata.Backend.Ramp -> PMRampRequestBuilder(metadata.publisher, metadata.application, metadata.rampEnvironment)
            }
            val dataLoader = PMHttpDataLoader(requestBuilder)

            val configParser = PMConfigParser()
            val retrier = PMDataLoaderRetrier(dataLoader, -1, 20L)
            // Cached data lives in PMConfig.json under the app's cache directory.
            val cache = PMFileCache("PMConfig.json", PMFileCacheStorage(context.cacheDir))
            val cachedDataLoader = PMCachedDataLoader(
                cache, retrier, dataLoader
            )
            // With skipCache set, the cache is bypassed and each load goes straight through the
            // retrier.
            val loader = if (metadata.skipCache) retrier else cachedDataLoader

            return PMConfigLoader(loader, configParser)
        }
    }

    override fun loadConfig(handler: (PMConfig?) -> Unit) {
        // The weak reference keeps the pending load from holding on to this loader. If the loader
        // has been collected by the time data arrives, parsing is skipped and handler is not
        // called.
        val thisRef = WeakReference(this)

        dataLoader.loadConfigData { json, _ ->
            if (json != null) {
                thisRef.get()?.configParser?.parseConfigData(json, handler)
            } else {
                handler(null)
            }
        }
    }
}
