/*
 * Keeps one editable draft of a production log entry in a state flow: startDraft loads it or
 * starts a new one, each on...Changed handler replaces it with a changed copy, and saveDraft
 * writes settled snapshots back through the repository. startDraft must run first, because until
 * it sets a draft every edit is dropped and nothing is saved.
 */
package com.zalsanex.zalsanex.room

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.support.LocalDate
import com.zalsanex.zalsanex.ZalsanexApplication

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Keeps a draft of a [com.zalsanex.api.model.ProductionLogEntry] while it is being edited,
 * persisting it through the [ProductionLogEntryDraftRepository].
 */
class ProductionLogEntryDraftViewModel(private val repository: ProductionLogEntryDraftRepository) :
    ViewModel() {
    companion object {
        /**
         * Builds the application, database, DAO, repository and view model in that order; the
         * application from the creation extras is cast to ZalsanexApplication, so any other
         * application class throws ClassCastException.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application =
                    (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as ZalsanexApplication)
                val dao =
                    ZalsanexDatabase
                        .getDatabase(application)
                        .productionLogEntryDraftDao()
                val repository = ProductionLogEntryDraftRepository(dao)
                ProductionLogEntryDraftViewModel(repository)
            }
        }
    }

    /**
     * Null means no draft has been started yet; every edit handler copies only a non-null value,
     * so edits made before startDraft are lost.
     */
    private val edits = MutableStateFlow<ProductionLogEntryDraft?>(null)
    val uiState: StateFlow<ProductionLogEntryDraft?> = edits.asStateFlow()

    /**
     * Call upon starting the activity to populate from the database.
     */
    suspend fun startDraft(productionId: String, logEntryId: String?) {
        // A stored draft for the same production and log entry ids is used if one exists;
        // otherwise a new draft holding just those ids starts the edit.
        edits.value = repository.getDraft(productionId, logEntryId)
            ?: ProductionLogEntryDraft(
                productionId = productionId,
                logEntryId = logEntryId
            )
    }

    /**
     * While on the Activity, after [startDraft] has been called, saves the debounced edits.
     */
    fun saveDraft(productionId: String, logEntryId: String?): Job {
        return viewModelScope.launch {
            // debounce waits until no edit has arrived for 400 ms, so edits at 0, 100 and 300 ms
            // give one save at about 700 ms with only the last value; distinctUntilChanged skips a
            // snapshot equal to the one before it.
            edits
                .debounce(400L)
                .distinctUntilChanged()
                .collect { log ->
                    log?.let {
                        // The lambda ignores its argument and returns the debounced snapshot, so
                        // the stored draft is replaced as a whole.
                        repository.saveDraft(
                            productionId = productionId,
                            logEntryId = logEntryId
                        ) { _ ->
                            log
                        }
                    }
                }
        }
    }

    /**
     * Once the log entry has been added, clean out the draft stored.
     */
    suspend fun onAddLogEntry(productionId: String, logEntryId: String?) {
        viewModelScope
        repository.clearDraft(productionId, logEntryId)
    }

    fun onRatingChanged(newRating: Double?) {
        // Every handler below follows this pattern: update applies the copy to the current value
        // as one step, and all other fields keep their values.
        edits.update { it?.copy(rating = newRating) }
    }

    fun onLikeChanged(like: Boolean?) {
        edits.update { it?.copy(like = like) }
    }

    fun onReviewChanged(newReview: String) {
        edits.update { it?.copy(reviewText = newReview) }
    }

    fun onDiaryDateChanged(newDate: LocalDate?) {
        edits.update { it?.copy(diaryDate = newDate) }
    }

    fun onTagsChanged(tags: List<String>?) {
        edits.update { it?.copy(tags = tags) }
    }

    fun onIsDraftChanged(isDraft: Boolean?) {
        edits.update { it?.copy(isDraft = isDraft) }
    }

    fun onHasSpoilersChanged(hasSpoiler: Boolean?) {
        edits.update { it?.copy(containsSpoilers = hasSpoiler) }
    }

    fun onPrivacyPolicyChanged(newPrivacyPolicy: PrivacyPolicy?) {
        edits.update { it?.copy(privacyPolicy = newPrivacyPolicy) }
    }

    fun onIsRewatchChanged(isRewatch: Boolean?) {
        edits.update { it?.copy(isRewatch = isRewatch) }
    }
}
