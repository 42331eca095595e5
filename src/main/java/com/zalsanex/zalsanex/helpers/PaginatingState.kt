/*
 * Holds one immutable snapshot of paged loading, and every method returns a modified copy rather
 * than changing it. A caller marks a fetch with loadPage, then feeds the outcome to handleSuccess
 * or handleError along with the cursor it requested. A result whose cursor no longer matches the
 * stored next one is treated as stale and dropped.
 */
package com.zalsanex.zalsanex.helpers

import kotlinx.coroutines.Job

data class PaginatingState<R>(
    val items: List<R> = listOf(),
    val hasLoadedAllItems: Boolean = false,
    val next: String? = null,
    val itemsCount: Int? = null,
    val runningJob: Job? = null,
    val latestError: Throwable? = null,
    val isRefreshing: Boolean = false
) {

    fun prepareForRefresh(): PaginatingState<R> {
        // Existing items stay visible, and next becomes null, so a response requested with a null
        // cursor passes the stale check.
        return copy(
            items = items,
            hasLoadedAllItems = false,
            next = null,
            itemsCount = null,
            runningJob = null,
            latestError = null,
            isRefreshing = true
        )
    }

    fun handleSuccess(
        requestCursor: String?,
        items: List<R>,
        next: String?,
        itemsCount: Int?
    ): PaginatingState<R> {
        // Example: if next is "b", a reply for cursor "a" returns this unchanged. A null cursor is
        // always accepted and replaces the items instead of appending.
        if (requestCursor != this.next && requestCursor != null) {
            return this
        }
        return copy(
            items = if (requestCursor != null) { this.items + items } else { items },
            hasLoadedAllItems = next == null,
            next = next,
            itemsCount = itemsCount,
            runningJob = null,
            latestError = null,
            isRefreshing = false
        )
    }

    fun handleError(requestCursor: String?, throwable: Throwable): PaginatingState<R> {
        if (requestCursor != this.next && requestCursor != null) {
            return this
        }
        return copy(
            runningJob = null,
            latestError = throwable,
            isRefreshing = false
        )
    }

    fun loadPage(job: Job): PaginatingState<R> {
        return copy(runningJob = job)
    }

    /**
     * False while a job is stored, which blocks overlapping requests.
     */
    fun shouldLoadNextPage(): Boolean {
        return !hasLoadedAllItems && runningJob == null
    }
}
