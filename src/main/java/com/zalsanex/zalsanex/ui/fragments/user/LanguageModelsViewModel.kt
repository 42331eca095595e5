/*
 * Tracks which ML Kit translation models other than English are downloaded on the device and lets
 * the user delete them all at once. On creation the view model asks the remote model manager for
 * downloaded models and publishes the non-English ones through a state flow, from which a boolean
 * "has any" flow is derived. Deletion removes the models in parallel, clears the list on success,
 * and reports the outcome as one-shot UI events. A helper turns a model list into a readable
 * phrase of language names.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.EnglishNumberToWords
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class LanguageModelsViewModel() : ViewModel() {

    companion object {
        private const val TAG = "LanguageModelsViewModel"
    }

    private val modelManager = RemoteModelManager.getInstance()

    private val _models = MutableStateFlow<List<TranslateRemoteModel>>(emptyList())
    val models: StateFlow<List<TranslateRemoteModel>> = _models

    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped rather than
     * queued.
     */
    private val _uiEvents = MutableSharedFlow<UiEvent>()
    val uiEvents: SharedFlow<UiEvent> = _uiEvents.asSharedFlow()

    init {
        viewModelScope.launch {
            loadNonEnglishLanguageModels()
        }
    }

    private val _nonEnglishLanguageModels: MutableStateFlow<List<TranslateRemoteModel>> = MutableStateFlow(emptyList())
    val nonEnglishLanguageModels: StateFlow<List<TranslateRemoteModel>> = _nonEnglishLanguageModels

    /**
     * Becomes false after a successful deletion empties the list.
     */
    val hasDownloadedLanguageModels: Flow<Boolean> = _nonEnglishLanguageModels.map { it.isNotEmpty() }

    private suspend fun loadNonEnglishLanguageModels() {
        try {
            // Models are matched by language tag, so only the model tagged "en" is left out.
            val nonEnglishLanguageModels = modelManager.getDownloadedModels(TranslateRemoteModel::class.java).await().filter { it.language != "en" }
            _nonEnglishLanguageModels.value = nonEnglishLanguageModels
        } catch (e: Exception) {
            Log.e(TAG, "Error loading language models", e)
        }
    }

    fun deleteDownloadedLanguageModels() {
        val models = _nonEnglishLanguageModels.value
        // With nothing to delete, no coroutine starts and no event is emitted.
        if (models.isEmpty()) return

        viewModelScope.launch {
            try {
                val deleteJobs = models.map { model ->
                    async {
                        modelManager.deleteDownloadedModel(model).await()
                    }
                }
                // If any deletion fails, awaitAll throws before the list is cleared, so models
                // already removed still appear in the list.
                deleteJobs.awaitAll()
                _nonEnglishLanguageModels.value = emptyList()
                _uiEvents.emit(UiEvent.ShowSuccess(R.string.delete_language_models_success_toast))
            } catch (e: Exception) {
                _uiEvents.emit(UiEvent.ShowError(R.string.delete_language_models_error_toast))
                Log.e(TAG, "Error deleting language models: ", e)
            }
        }
    }

    /**
     * Events carry string resource IDs, so the UI resolves the text.
     */
    sealed class UiEvent {
        data class ShowSuccess(@StringRes val messageRes: Int) : UiEvent()
        data class ShowError(@StringRes val messageRes: Int) : UiEvent()
    }

    fun languageModelsListString(models: List<TranslateRemoteModel>): String {
        val names = models.map {
            // For example, "fr" shows as "French" when the device locale is English.
            Locale(it.language).getDisplayLanguage(Locale.getDefault())
        }
        return when (names.size) {
            1 -> names[0]
            2 -> "${names[0]} and ${names[1]}"
            3 -> "${names[0]}, ${names[1]} and ${names[2]}"
            else -> {
                // With five models, three names are shown and moreCount is 2.
                val moreCount = names.size - 3
                names.joinToString(", ", limit = 3, truncated = " and ${EnglishNumberToWords.convert(moreCount)} more")
            }
        }
    }
}
