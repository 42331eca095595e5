/*
 * Loads the current account's relationship to a film and caches it in a map keyed by film ID,
 * which the UI observes as a StateFlow. Each getMyFilmRelationship call launches its own request;
 * a success adds or replaces one entry, while a not-found response or a failure is only logged.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.FilmsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditListItemViewModel : ViewModel() {
    /**
     * Entries are only added or overwritten, never removed, so a film keeps its last loaded value.
     */
    private val _relationship: MutableStateFlow<Map<String, FilmRelationship>> =
        MutableStateFlow(emptyMap())
    val relationship: StateFlow<Map<String, FilmRelationship>> = _relationship.asStateFlow()

    fun getMyFilmRelationship(filmId: String) {
        viewModelScope.launch {
            try {
                ZalsanexAPIManager.shared().filmsAPI.myRelationshipToFilm(filmId).fold(
                    onSuccess = { status ->
                        when (status) {
                            is FilmsApi.MyRelationshipToFilmResponseStatus._200 -> {
                                // update merges against the latest map, so requests finishing
                                // together keep both entries: {a→r1} plus (b to r2) gives {a→r1,
                                // b→r2}.
                                _relationship.update { state ->
                                    state + (filmId to status.value)
                                }
                            }
                            is FilmsApi.MyRelationshipToFilmResponseStatus._404 -> {
                                // This throw escapes fold into the catch below, so a 404 is logged
                                // and the map is left unchanged.
                                throw CommonThrowable.NotFound(status.value)
                            }
                        }
                    },
                    onFailure = { t ->
                        // Refresh the system status before passing the request failure on
                        SystemStatusManager.checkStatus()
                        throw t
                    },
                )
            } catch (t: Throwable) {
                // Every failure ends here and is swallowed, so the caller never sees an error.
                Log.e(TAG, "Error loading my relationship to film".withError(t))
            }
        }
    }

    companion object {
        const val TAG = "EditListItemViewModel"
    }
}
