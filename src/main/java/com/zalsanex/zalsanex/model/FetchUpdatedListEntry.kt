/*
 * A flow that makes one lists API request each time it is collected. It emits the 200 response
 * body once. It turns 400, 403 and 404 statuses into CommonThrowable exceptions, so a collector
 * sees either one value or a thrown error.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.ListEntriesResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FetchUpdatedListEntry(private val request: ListsApi.GetEntriesQueryParams) : Flow<ListEntriesResponse> {
    override suspend fun collect(collector: FlowCollector<ListEntriesResponse>) {
        val listsApi = ZalsanexAPIManager.shared().listsAPI
        // This cast throws ClassCastException if the stored params object does not implement the
        // interface type.
        val params = request as ListsApi.IGetEntriesQueryParams
        // When the call itself fails, the system status check runs first, then the original
        // exception is rethrown to the collecting coroutine.
        val status = listsApi.getEntries(params).getOrElse { e ->
            SystemStatusManager.checkStatus()
            throw e
        }
        when (status) {
            is ListsApi.GetEntriesResponseStatus._200 -> collector.emit(status.value)
            is ListsApi.GetEntriesResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
            is ListsApi.GetEntriesResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
            is ListsApi.GetEntriesResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
        }
    }
}
