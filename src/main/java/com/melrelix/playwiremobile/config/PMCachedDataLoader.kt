/*
 * Loads config data cache-first: with cached data, the handler gets it at once with retriable
 * false, and the optional renew loader is then asked to refresh the cache. Without cached data,
 * the main loader's result is saved and then passed on with its own retriable flag. Each save or
 * refresh also posts a cache-update event.
 */
package com.melrelix.playwiremobile.config

import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier

import java.lang.ref.WeakReference

class PMCachedDataLoader(
    private val fileCache: PMFileCacheInterface,
    private val dataLoader: PMDataLoaderInterface,
    private val renewDataLoader: PMDataLoaderInterface?
) : PMDataLoaderInterface {

    override fun loadConfigData(handler: (String?, Boolean) -> Unit) {
        val weakSelf = WeakReference(this)

        if (this.fileCache.get() != null) {
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingCacheUse))
            handler(this.fileCache.get(), false)

            // Serve the cached data now and refresh the cache for the next load
            if (renewDataLoader != null) {
                this.renewDataLoader.loadConfigData { data, _ ->
                    weakSelf.get()?.fileCache?.save(data)
                    PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingCacheUpdate))
                }
            }
        } else this.dataLoader.loadConfigData { data, retriable ->
            weakSelf.get()?.fileCache?.save(data)
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingCacheUpdate))
            handler(data, retriable)
        }
    }

}
