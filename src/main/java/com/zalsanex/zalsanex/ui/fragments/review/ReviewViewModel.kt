/*
 * Loads one review (a film log entry), its statistics and, for a signed-in member, that member's
 * relationship to it, and exposes each as a state flow. Setting logEntryId starts the load. User
 * actions such as liking, subscribing, blocking, deleting and changing the backdrop build their
 * request here and then hand the work to separate action and block classes that are given this
 * view model. Translation runs on the device with ML Kit and caches its text in reviewResults, so
 * later calls only switch between the original and translated text.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.TranslatorOptions
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.ReviewRelationship
import com.zalsanex.api.model.ReviewRelationshipUpdateRequest
import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.asNullable
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.LocaleHelper
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel
import io.reactivex.Observable
import java.util.Locale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class ReviewViewModel : ViewModel() {

    /**
     * The setter reloads only when the id actually changes, so assigning the same id again does
     * nothing; reloadReview forces a refresh. Assigning null stores it, and loadContent then
     * returns early, so the flows keep whatever they last held.
     */
    var logEntryId: String? = null
        set(value) {
            if (value != field) {
                field = value
                loadContent()
            }
        }

    /**
     * handled is mutable, and MemberBlocked always starts it at false, so whoever consumes the
     * event can mark it after acting on it.
     */
    sealed class Event(var handled: Boolean)
    data class MemberBlocked(val id: String, val isBlocked: Boolean): Event(false)

    // MARK: - Events
    sealed interface NewEvent {
        data class OpenBackdropPicker(val backdropPickerUrl: String): NewEvent
        data class ReviewDeleted(val result: kotlin.Result<Any>): NewEvent
    }

    /**
     * A default Channel has no buffer: send suspends until a collector receives the value, and
     * receiveAsFlow gives each event to only one collector.
     */
    internal val _events = Channel<NewEvent>()
    val events = _events.receiveAsFlow()

    internal val mutableEventLiveData = MutableLiveData<Event>()
    val eventLiveData: LiveData<Event> = mutableEventLiveData

    /**
     * Stays null until a relationship is known; blockMember treats null as "not blocking".
     */
    internal val memberOwnerRelationshipFlow: MutableStateFlow<MemberRelationship?> =
        MutableStateFlow(null)
    val memberOwnerRelationshipLiveData =
        memberOwnerRelationshipFlow.asLiveData()

    /**
     * The request inverts the state passed in, so isBlocked = true sends blocking = false, which
     * unblocks.
     */
    fun blockCommentMember(id: String, isBlocked: Boolean) {
        val request = MemberRelationshipUpdateRequest(blocking = !isBlocked)
        viewModelScope.launch {
            BlockCommentMemberAction(id, request, this@ReviewViewModel)()
        }
    }

    fun blockMember() {
        // The owner id comes from reviewResults, not from logEntry, so this returns silently until
        // reviewResults has been filled.
        val id = reviewResults.value?.logEntry?.owner?.id ?: return
        val isBlocked = memberOwnerRelationshipFlow.value?.blocking ?: false
        val request = MemberRelationshipUpdateRequest(blocking = !isBlocked)
        viewModelScope.launch {
            BlockMemberAction(id, request, this@ReviewViewModel)()
        }
    }

    /**
     * translatedReviewText caches the ML Kit output, and isShowingTranslatedReview selects which
     * text is shown.
     */
    data class ReviewResults(
        val logEntry: FilmLogEntry?,
        val statistics: ReviewStatistics?,
        val reviewRelationship: ReviewRelationship?,
        val translatedReviewText: String? = null,
        val isShowingTranslatedReview: Boolean = false
    )

    internal val _reviewResults = MutableStateFlow<ReviewResults?>(null)
    val reviewResults: StateFlow<ReviewResults?> = _reviewResults.asStateFlow()

    internal val _reviewStatistics = MutableStateFlow<ReviewStatistics?>(null)
    val reviewStatistics: StateFlow<ReviewStatistics?> = _reviewStatistics.asStateFlow()

    internal val _reviewRelationship = MutableStateFlow<ReviewRelationship?>(null)
    val reviewRelationship: StateFlow<ReviewRelationship?> = _reviewRelationship.asStateFlow()

    internal val _logEntry = MutableStateFlow<FilmLogEntry?>(null)
    val logEntry: StateFlow<FilmLogEntry?> = _logEntry.asStateFlow()

    internal val _likedReviews = MutableStateFlow<List<FilmLogEntry>>(emptyList())
    val likedReviews: StateFlow<List<FilmLogEntry>> = _likedReviews.asStateFlow()

    /**
     * combine emits nothing until both logEntry and reviewRelationship are non-null, then emits
     * again whenever either one changes.
     */
    val bottomUIState: Flow<CommentsViewModel.FooterUI?> = combine(
        logEntry.filterNotNull(), reviewRelationship.filterNotNull(),
        BottomUIStateAction()::invoke
    )

    /**
     * A PublishRelay delivers only to current subscribers and replays nothing, so events sent
     * before a subscription are lost.
     */
    internal val _viewEvents = PublishRelay.create<ReviewViewEvent>()
    val viewEvents: Observable<ReviewViewEvent> = _viewEvents

    private val _missingModels = MutableLiveData<List<String>>(emptyList())
    val missingModels: LiveData<List<String>> = _missingModels

    companion object {
        const val TAG = "ReviewViewModel"
    }

    /**
     * A transport-level failure triggers a status check and is returned as is. Otherwise the
     * exhaustive when turns the HTTP status into a success, or into a CommonThrowable failure that
     * carries the response body.
     */
    private suspend fun asyncLogEntry(logEntryId: String, preferredLanguage: String? = null): kotlin.Result<FilmLogEntry> {
        val logEntriesAPI = ZalsanexAPIManager.shared().logEntriesAPI
        val result = logEntriesAPI.getLogEntry(
            logEntryId,
            preferredLanguage
        )
        result.exceptionOrNull()?.let { error ->
            SystemStatusManager.checkStatus()
            return kotlin.Result.failure(error)
        }
        return when (val status = result.getOrThrow()) {
            is LogEntriesApi.GetLogEntryResponseStatus._200 -> kotlin.Result.success(status.value)
            is LogEntriesApi.GetLogEntryResponseStatus._400 -> kotlin.Result.failure(
                CommonThrowable.BadRequest(
                    status.value
                )
            )
            is LogEntriesApi.GetLogEntryResponseStatus._404 -> kotlin.Result.failure(
                CommonThrowable.NotFound(
                    status.value
                )
            )
        }
    }

    /**
     * Follows the same pattern as asyncLogEntry; only 200 and 404 are mapped.
     */
    private suspend fun asyncLogEntryStatistics(logEntryId: String): kotlin.Result<ReviewStatistics> {
        val logEntriesAPI = ZalsanexAPIManager.shared().logEntriesAPI
        val result = logEntriesAPI.getReviewStatistics(
            id = logEntryId
        )
        result.exceptionOrNull()?.let { error ->
            SystemStatusManager.checkStatus()
            return kotlin.Result.failure(error)
        }
        return when (val status = result.getOrThrow()) {
            is LogEntriesApi.GetReviewStatisticsResponseStatus._200 -> kotlin.Result.success(
                status.value
            )
            is LogEntriesApi.GetReviewStatisticsResponseStatus._404 -> kotlin.Result.failure(
                CommonThrowable.NotFound(
                    status.value
                )
            )
        }
    }

    /**
     * Follows the same pattern again, with 403 mapped to Forbidden as well as 404 to NotFound.
     */
    private suspend fun asyncLogEntryRelationship(logEntryId: String): kotlin.Result<ReviewRelationship> {
        val logEntriesAPI = ZalsanexAPIManager.shared().logEntriesAPI
        val result = logEntriesAPI.myRelationshipToReview(
            id = logEntryId
        )
        result.exceptionOrNull()?.let { error ->
            SystemStatusManager.checkStatus()
            return kotlin.Result.failure(error)
        }
        return when (val status = result.getOrThrow()) {
            is LogEntriesApi.MyRelationshipToReviewResponseStatus._200 -> kotlin.Result.success(
                status.value
            )
            is LogEntriesApi.MyRelationshipToReviewResponseStatus._403 -> kotlin.Result.failure(
                CommonThrowable.Forbidden(
                    status.value
                )
            )
            is LogEntriesApi.MyRelationshipToReviewResponseStatus._404 -> kotlin.Result.failure(
                CommonThrowable.NotFound(
                    status.value
                )
            )
        }
    }

    fun reloadReview() {
        loadContent()
    }

    /**
     * Returns true only when both language codes map to ML Kit languages and those languages
     * differ. For example, original "fr" and preferred "en" gives true, while "en" and "en" gives
     * false.
     */
    fun canMLKitTranslateTheLogEntry(): Boolean {
        val original =
            logEntry.value?.review?.originalLanguageCode ?: return false
        val source = TranslateLanguage.fromLanguageTag(original) ?: return false
        val preferredCode = LocaleHelper.getPreferredLanguage2LetterCode() ?: return false
        val target = TranslateLanguage.fromLanguageTag(preferredCode) ?: return false
        return source != target
    }

    /**
     * Turns codes into display names in the device language. For example, "de" becomes "German"
     * under an English locale, or "Allemand" under French, where replaceFirstChar capitalises the
     * usually lowercase name.
     */
    fun setMissingLanguageNames(codes: List<String>) {
        _missingModels.value = codes.map { code ->
            val locale = Locale(code)
            locale.getDisplayLanguage(Locale.getDefault()).replaceFirstChar {
                it.uppercase(Locale.ROOT)
            }
        }
    }

    /**
     * Returns null when either language code is unavailable, and an empty list when both models
     * are already on the device. Codes come back in the order original, then preferred, and one
     * code can appear twice if the two are equal and not downloaded.
     */
    suspend fun getMissingTranslationModels(): List<String>? {
        val original =
            logEntry.value?.review?.originalLanguageCode ?: return null
        val preferredCode = LocaleHelper.getPreferredLanguage2LetterCode() ?: return null

        val modelManager = RemoteModelManager.getInstance()
        val missing = mutableListOf<String>()

        val languages = listOf(original, preferredCode)
        val models = languages.map {
            TranslateRemoteModel.Builder(it).build() to it
        }

        for ((model, code) in models) {
            // await suspends on the Play Services task and rethrows its failure, so one failed
            // check ends the whole call.
            val isDownloaded = modelManager.isModelDownloaded(model).await()
            if (!isDownloaded) {
                missing.add(code)
            }
        }

        return missing
    }

    suspend fun translateReviewMLKit() {
        Log.d(TAG, "translate review")
        val text = logEntry.value?.review?.text ?: return
        if (text.isEmpty()) {
            Log.d(TAG, "No review text to translate")
            return
        }

        // Once a translation exists, later calls only flip isShowingTranslatedReview and never
        // translate again.
        val translated = reviewResults.value?.translatedReviewText
        if (translated != null) {
            _reviewResults.update { it?.copy(isShowingTranslatedReview = !it.isShowingTranslatedReview) }
            return
        }

        // These steps repeat the checks in canMLKitTranslateTheLogEntry, so an unsupported or
        // identical language pair returns without any download.
        val originalCode = logEntry.value?.review?.originalLanguageCode ?: return
        val sourceLang = TranslateLanguage.fromLanguageTag(originalCode) ?: return

        val targetCode = LocaleHelper.getPreferredLanguage2LetterCode() ?: return
        val targetLang = TranslateLanguage.fromLanguageTag(targetCode) ?: return
        if (sourceLang == targetLang) {
            Log.d(TAG, "Translation language not specified")
            return
        }

        Log.d(TAG, "Building translator for $sourceLang to $targetLang")
        val options = TranslatorOptions.Builder()
            .setSourceLanguage(sourceLang)
            .setTargetLanguage(targetLang)
            .build()
        val translator = Translation.getClient(options)

        // The default DownloadConditions set no network or charging requirement, so the model may
        // download over any connection.
        val conditions = DownloadConditions.Builder().build()

        Log.d(TAG, "downloadModelIfNeeded")
        translator.downloadModelIfNeeded(conditions).await()
        Log.d(TAG, "model downloaded")
        val result = translator.translate(text).await()
        Log.d(TAG, "Translation success $result")

        // If reviewResults is still null, the update leaves it null, and the translated text is
        // not stored.
        _reviewResults.update {
            it?.copy(
                translatedReviewText = result,
                isShowingTranslatedReview = true
            )
        }

        // The translator is closed only after its result has been written into reviewResults.
        translator.close()
    }

    /**
     * The log entry request, the statistics request and, when a member is logged in, the
     * relationship request all start at once. A later coroutine then passes the deferred results
     * to the four-argument loadContent, with a null relationship for a logged-out user.
     */
    private fun loadContent() {
        val logEntryId = logEntryId ?: return
        Log.d(TAG, "Loading log entry - $logEntryId")
        val logEntryAsync = viewModelScope.async { asyncLogEntry(logEntryId) }
        val statisticsAsync = viewModelScope.async { asyncLogEntryStatistics(logEntryId) }
        var relationshipAsync: Deferred<kotlin.Result<ReviewRelationship>>? = null
        if (CurrentMemberManager.loggedIn()) {
            relationshipAsync = viewModelScope.async { asyncLogEntryRelationship(logEntryId) }
        }

        viewModelScope.launch {
            loadContent(logEntryAsync, statisticsAsync, relationshipAsync, logEntryId)
        }
    }

    fun reloadStatistics() {
        val logEntryId = logEntryId ?: return
        viewModelScope.launch {
            reloadStatistics(logEntryId)
        }
    }

    /**
     * The current liked state is read before launching, and null counts as not liked. The first
     * tap on an unknown relationship therefore sends liked = true.
     */
    fun toggleLiked() {
        val logEntryId = this@ReviewViewModel.logEntryId ?: return
        val current = _reviewRelationship.value?.liked ?: false
        val request = ReviewRelationshipUpdateRequest(liked = (!current).asNullable())
        viewModelScope.launch {
            toggleLiked(logEntryId, request)
        }
    }

    /**
     * Works like toggleLiked, but for the subscribed flag.
     */
    fun toggleSubscribed() {
        val logEntryId = this@ReviewViewModel.logEntryId ?: return
        val current = _reviewRelationship.value?.subscribed ?: false
        val request = ReviewRelationshipUpdateRequest(subscribed = (!current).asNullable())
        viewModelScope.launch {
            toggleSubscribed(logEntryId, request)
        }
    }

    fun fetchStats() {
        val logEntryId = this.logEntryId ?: return
        viewModelScope.launch {
            fetchStats(logEntryId)
        }
    }

    /**
     * Asks for up to 20 entries about the same film and owner, filtered to the Liked member
     * relationship and sorted WhenLiked.
     */
    internal fun fetchLikedReviews(logEntry: FilmLogEntry) {
        val params = LogEntriesApi.GetLogEntriesQueryParams(
            perPage = 20,
            sort = GetLogEntriesSort.WhenLiked,
            film = logEntry.film.id,
            member = logEntry.owner.id,
            memberRelationship = ReviewMemberRelationship.Liked,
        )

        viewModelScope.launch {
            FetchLikedReviewsBlock(this@ReviewViewModel, params).run()
        }
    }

    fun deleteLogEntry() {
        val logEntryId = this@ReviewViewModel.logEntryId ?: return
        viewModelScope.launch {
            DeleteLogEntryBlock(logEntryId, this@ReviewViewModel).run()
        }
    }

    /**
     * The entry's own backdrop picker URL takes priority over the film's, and the call returns
     * silently if neither is set.
     */
    fun changeBackdrop() {
        val entry = logEntry.value ?: return
        val backdropPickerUrl =
            entry.backdropPickerUrl ?: entry.film.backdropPickerUrl
        val url = backdropPickerUrl?.toString() ?: return
        viewModelScope.launch {
            ChangeBackdropAction(url, this@ReviewViewModel)()
        }
    }
}
