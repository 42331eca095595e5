package com.zalsanex.zalsanex.room

import androidx.lifecycle.LiveData

// Declares the DAO as a private property in the constructor. Pass in the DAO
// instead of the whole database, because you only need access to the DAO
class SearchTermRepository(private val searchTermDao: SearchTermDao) {

    // Room executes all queries on a separate thread.
    // Observed LiveData will notify the observer when the data has changed.
    val allSearchTerms: LiveData<List<SearchTerm>> = searchTermDao.getSearchTerms()

    /**
     * Each call returns a new LiveData from the DAO; callers that want one shared instance per
     * type must cache it themselves.
     */
    fun searchTerms(type: String): LiveData<List<SearchTerm>> {
        return searchTermDao.getSearchTerms(type)
    }

    // By default Room runs suspend queries off the main thread, therefore, we don't need to
    // implement anything else to ensure we're not doing long running database work
    // off the main thread.
    suspend fun insert(searchTerm: SearchTerm) {
        // A term already stored under the same key is replaced, which moves it to the front of the
        // date-ordered lists.
        searchTermDao.insert(searchTerm)
    }

    suspend fun delete(searchTerm: SearchTerm) {
        searchTermDao.delete(searchTerm)
    }

    suspend fun deleteAll() {
        searchTermDao.deleteAll()
    }
}
