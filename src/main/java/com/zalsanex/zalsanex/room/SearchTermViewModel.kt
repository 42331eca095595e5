package com.zalsanex.zalsanex.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.model.SearchResultType
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.extensions.inRoomRepresentation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Takes the repository as a parameter.
class SearchTermViewModel(private val repository: SearchTermRepository) : ViewModel() {

    // Using LiveData and caching what allSearchTerms returns has several benefits:
    // We can put an observer on the data (instead of polling for changes) and only update the
    // the UI when the data actually changes.
    // Repository is completely separated from the UI through the ViewModel.
    val searchTerms: LiveData<List<SearchTerm>> = repository.allSearchTerms

    /**
     * Cache that keeps one Room LiveData per type for the life of this ViewModel, so repeated
     * calls share a single observer source instead of opening a new query each time.
     */
    private val searchTermLiveData: MutableMap<SearchResultType, LiveData<List<SearchTerm>>> = mutableMapOf()

    // Launching a new coroutine to insert the data in a non-blocking way
    fun insert(searchTerm: SearchTerm): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.insert(searchTerm)
    }

    fun delete(searchTerm: SearchTerm): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(searchTerm)
    }

    fun deleteAll(): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.deleteAll()
    }

    // Keeps one LiveData per search result type, created on first request
    fun searchTermsForType(type: SearchResultType): LiveData<List<SearchTerm>> {
        // This map is not synchronized; calls are expected from the main thread, where LiveData is
        // normally requested.
        val inMemoryLiveData = searchTermLiveData[type]
        if (inMemoryLiveData != null) {
            return inMemoryLiveData
        } else {
            // The enum is converted to the string form stored in search_result_type, so it must
            // match what was written on insert.
            val roomLiveData = repository.searchTerms(type.inRoomRepresentation())
            searchTermLiveData[type] = roomLiveData
            return roomLiveData
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast fails with ClassCastException if the application is not a
                // ZalsanexApplication.
                val zalsanexApplication =
                    (this[AndroidViewModelFactory.APPLICATION_KEY] as ZalsanexApplication)
                // The DAO comes from the shared database returned by getDatabase, so all
                // ViewModels built here observe the same tables.
                val searchTermDao =
                    ZalsanexDatabase.getDatabase(zalsanexApplication).searchTermDao()
                SearchTermViewModel(
                    SearchTermRepository(
                        searchTermDao
                    )
                )
            }
        }
    }
}
