/*
 * Forwards each read and write unchanged to WatchlistSortDao and returns its result. It adds no
 * caching, validation or thread switching. Every method suspends, so callers must invoke it from a
 * coroutine.
 */
package com.zalsanex.zalsanex.room

class WatchlistSortRepository(private val watchlistSortDao: WatchlistSortDao) {

    // region ================================================== Read ==================================================

    suspend fun watchlistSort(memberId: String): WatchlistSort? {
        return watchlistSortDao.getWatchlistSort(memberId)
    }

    // endregion

    // region ================================================== Write =================================================

    suspend fun insert(watchlistSort: WatchlistSort) {
        watchlistSortDao.insert(watchlistSort)
    }

    suspend fun delete(memberId: String) {
        watchlistSortDao.delete(memberId)
    }

    suspend fun deleteAll() {
        watchlistSortDao.deleteAll()
    }

    // endregion
}
