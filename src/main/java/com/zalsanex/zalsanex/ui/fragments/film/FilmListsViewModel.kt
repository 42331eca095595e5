/*
 * Checks once, on creation, whether the film named by the filmId saved-state argument is in
 * official lists, and publishes the answer through hasOfficialLists; construction throws
 * IllegalStateException if filmId is missing.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_isFilmInOfficialLists
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FilmListsViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val filmId: String = savedStateHandle.get<String>("filmId") ?: throw IllegalStateException("Missing film ID argument")
    /**
     * Starts false, so observers see no official lists until the lookup finishes.
     */
    private val _hasOfficialLists = MutableStateFlow(false)
    val hasOfficialLists: StateFlow<Boolean> = _hasOfficialLists.asStateFlow()

    init {
        viewModelScope.launch {
            _hasOfficialLists.value = ZalsanexAPIManager.shared().listsAPI.lb_isFilmInOfficialLists(filmId)
        }
    }
}
