package com.zalsanex.zalsanex.room

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** View model for persisting list sorts to disk. */
class ListSortViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: ListSortRepository

    init {
        val database = ZalsanexDatabase.getDatabase(application)
        repository = ListSortRepository(database.listSortDao())
    }

    /** Retrieve a list sort from disk by its unique ID. */
    fun listSort(listId: String, handler: ((ListSort?) -> Unit)) {
        // The read runs on the IO dispatcher, then the handler is relaunched on Main so it can
        // touch views; both jobs are cancelled with viewModelScope, so the handler may never run.
        viewModelScope.launch(Dispatchers.IO) {
            val listSort = repository.listSort(listId)
            // A null result still reaches the handler when no sort is stored for this ID.
            viewModelScope.launch(Dispatchers.Main) {
                handler(listSort)
            }
        }
    }

    /** Write a list sort to disk. */
    fun insert(listSort: ListSort): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.insert(listSort)
    }

    /** Delete a list sort from disk. */
    fun delete(listId: String): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(listId)
    }

    /** Delete all list sorts from disk. */
    fun deleteAll(): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.deleteAll()
    }
}
