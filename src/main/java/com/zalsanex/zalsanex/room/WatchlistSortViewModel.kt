/*
 * Gives UI code callback and Job based access to watchlist sort storage. It builds a repository
 * from the database DAO and runs every database call in viewModelScope on the IO dispatcher. Reads
 * return their result through a callback on the main thread. Writes return their Job, so callers
 * can wait for them to finish.
 */
package com.zalsanex.zalsanex.room

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WatchlistSortViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The repository is created once for each view model, from the DAO that
     * ZalsanexDatabase.getDatabase returns.
     */
    private val repository = WatchlistSortRepository(ZalsanexDatabase.getDatabase(application).watchlistSortDao())

    // region ================================================== Read ==================================================

    // Loads on the IO dispatcher, then hands the result to the handler on the main thread
    fun watchlistSort(memberId: String, handler: (WatchlistSort?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val watchlistSort = repository.watchlistSort(memberId)
            // The handler is launched in viewModelScope, so it is not called if the scope is
            // cancelled before the read finishes.
            viewModelScope.launch(Dispatchers.Main) {
                handler(watchlistSort)
            }
        }
    }

    // endregion

    // region ================================================== Write =================================================

    fun insert(watchlistSort: WatchlistSort): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.insert(watchlistSort)
    }

    fun delete(memberId: String): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(memberId)
    }

    fun deleteAll(): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.deleteAll()
    }

    // endregion
}
