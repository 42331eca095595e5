/*
 * Holds the state of a review-editing screen and saves it through the API. The screen supplies the
 * film summary, any existing log entry, the film relationship and the tags through setters, and
 * writes the date, like, rating, review HTML, spoiler and rewatch values straight into public
 * fields. saveReview then picks one of three paths: a like-and-rating update through the films
 * API, creating a new log entry, or updating the loaded one. Each path runs in viewModelScope and
 * reports its outcome through updateRelationshipResult. That value stays until
 * clearUpdateRelationshipResult sets it back to null, and StateFlow does not re-emit a value equal
 * to the current one.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmRelationshipUpdateRequest
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.LogEntry
import com.zalsanex.api.model.LogEntryCreationRequest
import com.zalsanex.api.model.LogEntryCreationRequestDiaryDetails
import com.zalsanex.api.model.LogEntryCreationRequestReview
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.LogEntryUpdateRequestDiaryDetails
import com.zalsanex.api.model.LogEntryUpdateRequestReview
import com.zalsanex.api.model.Tag
import com.zalsanex.api.support.LocalDate
import com.zalsanex.api.support.Nullable
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.asNullable
import com.zalsanex.zalsanex.api.extensions.toNullableRating
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.helpers.isMissionImpossibleId
import com.zalsanex.zalsanex.services.CurrentMemberManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.apache.commons.lang3.StringUtils

/**
 * The film summary must be set before any save or fetch, because every network method returns
 * early without it.
 */
class EditReviewViewModel : ViewModel() {
    /**
     * Outcomes published after a save. LogEntryUpdateFailed is used for failures of both creating
     * and updating. The like-and-rating path emits only MemberFilmRelationshipUpdated and never a
     * failure result.
     */
    sealed class UpdateRelationshipResult {
        data class MemberFilmRelationshipUpdated(
            val message: String
        ) : UpdateRelationshipResult()

        data class LogEntryUpdated(
            val message: String
        ) : UpdateRelationshipResult()

        data class LogEntryUpdateFailed(
            val message: String
        ) : UpdateRelationshipResult()

        data class LogEntryCreated(
            val message: String,
            val shouldShowMIVideo: Boolean
        ) : UpdateRelationshipResult()
    }

    private val _filmSummary = MutableStateFlow<FilmSummary?>(null)
    private val _logEntry = MutableStateFlow<LogEntry?>(null)
    private val _filmRelationship = MutableStateFlow<FilmRelationship?>(null)
    /**
     * Null means there is no unhandled result.
     */
    private val _updateRelationshipResult = MutableStateFlow<UpdateRelationshipResult?>(null)
    /**
     * Only each tag's displayTag string is sent in requests.
     */
    private val _tags = MutableStateFlow<List<Tag>>(emptyList())

    val filmSummary = _filmSummary.asStateFlow()
    val logEntry = _logEntry.asStateFlow()
    val filmRelationship = _filmRelationship.asStateFlow()
    val updateRelationshipResult = _updateRelationshipResult.asStateFlow()
    val tags = _tags.asStateFlow()

    /**
     * Derived from reviewHtml on every read, so a null reviewHtml gives an empty string and any
     * later edit to reviewHtml changes the next read. The request builders capture it once in a
     * local lbml.
     */
    val reviewLbml: String get() =
        (reviewHtml?.let(StringTransformations::transformEditorHTMLToLBML)) ?: ""

    var containsSpoilers: Boolean = false
    var date: Date? = null
    var liked: Boolean = false
    /**
     * A value of 0.0 means unrated: createLogEntry sends null for any rating that is not above
     * 0.0.
     */
    var rating: Double = 0.0
    var reviewHtml: String? = null
    /**
     * Set to true only after a log entry is created successfully; nothing in this class resets it.
     */
    var reviewIsSaved: Boolean = false
    var rewatch: Boolean = false

    /**
     * Does nothing if no film summary is set. Diary details are sent only when the date field is
     * set, and the review only when the captured LBML is not blank, so whitespace-only text sends
     * no review.
     */
    private fun createLogEntry() {
        val filmSummary = filmSummary.value ?: return
        val filmId = filmSummary.id
        val lbml = reviewLbml

        val request = LogEntryCreationRequest(
            filmId = filmId,
            diaryDetails = date?.let {
                // Locale.US keeps the yyyy-MM-dd digits ASCII whatever the device locale is.
                val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it)
                LogEntryCreationRequestDiaryDetails(
                    date = LocalDate(dateStr),
                    rewatch = rewatch,
                )
            },
            review = if (StringUtils.isNotBlank(lbml)) {
                LogEntryCreationRequestReview(
                    lbml = lbml,
                    containsSpoilers = containsSpoilers,
                )
            } else {
                null
            },
            tags = tags.value.map { it.displayTag },
            rating = if (rating > 0.0) rating else null,
            liked = liked,
        )

        viewModelScope.launch {
            // Builds the error prefix from whether reviewLbml is empty, logs the text produced by
            // withError, and publishes it as LogEntryUpdateFailed.
            fun handleError(throwable: Throwable) {
                val errorPrefix = "Error saving ".plus(
                    if (reviewLbml.isEmpty()) "diary entry" else "review"
                )
                val mappedError = errorPrefix.withError(throwable)

                Log.w(TAG, mappedError)
                _updateRelationshipResult.value =
                    UpdateRelationshipResult.LogEntryUpdateFailed(mappedError)
            }

            // Expected HTTP statuses arrive through onSuccess: 400 and 404 are wrapped as
            // CommonThrowable and routed to handleError. Transport failures reach onFailure, which
            // first triggers SystemStatusManager.checkStatus.
            ZalsanexAPIManager.shared().logEntriesAPI.createLogEntry(request).onSuccess {
                when (it) {
                    is LogEntriesApi.CreateLogEntryResponseStatus._200 -> {
                        reviewIsSaved = true

                        // The destination follows the date field, so a film named X with a date
                        // gives "X was added to your diary", and without one gives "X was added to
                        // your films".
                        val destination = if (date != null) "diary" else "films"
                        val filmName = filmSummary.name
                        val message = "$filmName was added to your $destination"
                        if (reviewLbml.isEmpty()) {
                            TrackEvent.Film.CreateDiaryEntry(filmId).log()
                        } else {
                            // The review-created event carries the id of the new log entry taken
                            // from the response.
                            TrackEvent.Film.Review
                                .Create(filmId, it.value.id)
                                .log()
                        }
                        // True only when the request actually carried a review and the current
                        // film id passes isMissionImpossibleId. A missing summary yields false.
                        val shouldShowMIVideo = request.review != null &&
                            this@EditReviewViewModel.filmSummary.value?.id?.let {
                                    isMissionImpossibleId(it)
                                }
                                ?: false
                        _updateRelationshipResult.value =
                            UpdateRelationshipResult.LogEntryCreated(
                                message,
                                shouldShowMIVideo
                            )
                    }
                    is LogEntriesApi.CreateLogEntryResponseStatus._400 -> {
                        handleError(
                            CommonThrowable.BadRequest(it.value),
                        )
                    }
                    is LogEntriesApi.CreateLogEntryResponseStatus._404 -> {
                        handleError(
                            CommonThrowable.NotFound(it.value),
                        )
                    }
                }
            }.onFailure {
                SystemStatusManager.checkStatus()
                handleError(it)
            }
        }
    }

    /**
     * Needs both a loaded log entry and a film summary, otherwise it returns silently. Every field
     * is wrapped with asNullable, so a cleared date or blank review is passed as asNullable(null)
     * rather than left out. The rating goes through toNullableRating instead of the above-zero
     * check used on creation.
     */
    private fun updateLogEntry() {
        val logEntry = this.logEntry.value ?: return
        val logEntryId = logEntry.id
        val filmSummary = this.filmSummary.value ?: return
        val filmId = filmSummary.id
        val lbml = reviewLbml

        val request = LogEntryUpdateRequest(
            diaryDetails = asNullable(
                date?.let {
                    val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it)
                    LogEntryUpdateRequestDiaryDetails(
                        date = asNullable(
                            LocalDate(dateStr)
                        ),
                        rewatch = asNullable(rewatch),
                    )
                }
            ),
            review = asNullable(
                if (StringUtils.isNotBlank(lbml)) {
                    LogEntryUpdateRequestReview(
                        lbml = asNullable(lbml),
                        containsSpoilers = asNullable(containsSpoilers),
                    )
                } else {
                    null
                }
            ),
            tags = asNullable(tags.value.map { it.displayTag }),
            rating = toNullableRating(rating),
            liked = asNullable(liked),
        )

        viewModelScope.launch {
            fun handleError(throwable: Throwable) {
                val errorPrefix = "Error updating ".plus(
                    if (reviewLbml.isEmpty()) "diary entry" else "review"
                )
                val mappedError = errorPrefix.withError(throwable)

                Log.w(TAG, mappedError)
                _updateRelationshipResult.value =
                    UpdateRelationshipResult.LogEntryUpdateFailed(mappedError)
            }

            // Compared with creation, this call also handles a 403, which maps to
            // CommonThrowable.Forbidden.
            ZalsanexAPIManager.shared().logEntriesAPI.updateLogEntry(
                logEntryId,
                request,
            ).onSuccess {
                when (it) {
                    is LogEntriesApi.UpdateLogEntryResponseStatus._200 -> {
                        // For example, a review of film X gives "Your review of X was updated",
                        // and an empty review gives "Your diary entry of X was updated".
                        val destination = if (reviewLbml.isEmpty()) "diary entry" else "review"
                        val filmName = filmSummary.name
                        val message = "Your $destination of $filmName was updated"
                        if (reviewLbml.isEmpty()) {
                            TrackEvent.Film.UpdateDiaryEntry(filmId).log()
                        } else {
                            // Uses the existing entry id, since an update returns no new one.
                            TrackEvent.Film.Review.Update(filmId, logEntryId).log()
                        }
                        _updateRelationshipResult.value =
                            UpdateRelationshipResult.LogEntryUpdated(message)
                    }
                    is LogEntriesApi.UpdateLogEntryResponseStatus._400 -> {
                        handleError(
                            CommonThrowable.BadRequest(it.value),
                        )
                    }
                    is LogEntriesApi.UpdateLogEntryResponseStatus._403 -> {
                        handleError(
                            CommonThrowable.Forbidden(it.value),
                        )
                    }
                    is LogEntriesApi.UpdateLogEntryResponseStatus._404 -> {
                        handleError(
                            CommonThrowable.NotFound(it.value),
                        )
                    }
                }
            }.onFailure {
                SystemStatusManager.checkStatus()
                handleError(it)
            }
        }
    }

    /**
     * Both change flags compare the fields against the relationship last stored in the state
     * before the request. They then decide which like, unlike, rate or unrate events are logged
     * after the save.
     */
    private fun updateMemberFilmRelationship() {
        val filmSummary = this.filmSummary.value ?: return
        val id = filmSummary.id

        // With no known relationship, the like counts as changed.
        val likeChanged = filmRelationship.value?.let {
            it.liked != liked
        } ?: true
        // This compares a nullable stored rating with the Double field. A stored null against a
        // field of 0.0 therefore counts as changed, which later logs an Unrate event.
        val ratingChanged = filmRelationship.value?.rating != rating

        // The rating is always sent wrapped in Nullable.Some, including 0.0.
        val request = FilmRelationshipUpdateRequest(
            liked = liked,
            rating = Nullable.Some(rating),
        )

        viewModelScope.launch {
            // Turns both a transport failure, rethrown after the status check, and a 404 into
            // exceptions, so the one onFailure below handles them. A 200 yields the response
            // value.
            runCatching {
                ZalsanexAPIManager.shared().filmsAPI.updateMyRelationshipToFilm(
                    id,
                    request,
                ).onFailure {
                    SystemStatusManager.checkStatus()
                    throw it
                }.getOrThrow().let {
                    when (it) {
                        is FilmsApi.UpdateMyRelationshipToFilmResponseStatus._200 -> {
                            it.value
                        }
                        is FilmsApi.UpdateMyRelationshipToFilmResponseStatus._404 -> {
                            throw CommonThrowable.NotFound(it.value)
                        }
                    }
                }
            }.onSuccess {
                Log.d(TAG, "SAVE REVIEW ON NEXT!")
                // The server's returned relationship is stored before tracking, so the events
                // below read the saved values rather than the form fields.
                setFilmRelationship(it.data)
                val filmName = filmSummary.name
                val message = "Your rating of $filmName was recorded."
                _updateRelationshipResult.value =
                    UpdateRelationshipResult.MemberFilmRelationshipUpdated(message)
                filmRelationship.value?.let {
                    if (likeChanged) {
                        if (it.liked) {
                            TrackEvent.Film.Like(id).log()
                        } else {
                            TrackEvent.Film.Unlike(id).log()
                        }
                    }
                    if (ratingChanged) {
                        // A null or 0.0 rating from the server is treated as unrated.
                        if (it.rating != null && it.rating != 0.0) {
                            TrackEvent.Film.Rate(id, it.rating!!).log()
                        } else {
                            TrackEvent.Film.Unrate(id).log()
                        }
                    }
                }
            }.onFailure {
                // Failure is only logged here, so the relationship state and
                // updateRelationshipResult stay unchanged.
                Log.w(TAG, "SAVE REVIEW ERROR!")
            }
        }
    }

    fun clearUpdateRelationshipResult() {
        _updateRelationshipResult.value = null
    }

    /**
     * Returns silently when there is no film summary or no logged-in member. A failed fetch only
     * logs and leaves the previous relationship in place.
     */
    fun fetchFilmRelationship() {
        val filmSummary = _filmSummary.value ?: return
        val id = filmSummary.id
        if (!CurrentMemberManager.loggedIn()) {
            return
        }

        viewModelScope.launch {
            runCatching {
                ZalsanexAPIManager.shared().filmsAPI.myRelationshipToFilm(id)
                    .onFailure {
                        SystemStatusManager.checkStatus()
                        throw it
                    }
                    .getOrThrow()
                    .let {
                        when (it) {
                            is FilmsApi.MyRelationshipToFilmResponseStatus._200 -> {
                                it.value
                            }
                            is FilmsApi.MyRelationshipToFilmResponseStatus._404 -> {
                                throw CommonThrowable.NotFound(it.value)
                            }
                        }
                    }
            }.onSuccess {
                Log.d(TAG, "FETCH FILM RELATIONSHIP ON NEXT!")
                _filmRelationship.value = it
            }.onFailure {
                Log.w(TAG, "FETCH FILM RELATIONSHIP ERROR!")
            }
        }
    }

    /**
     * The date parameter only chooses the path. The request builders read the date field, so that
     * field must hold the same value before this is called. Whether a log entry is loaded decides
     * between creating and updating.
     */
    fun saveReview(date: Date?) {
        // Without a diary date or review text only the like and rating are saved
        if (date == null && reviewLbml.isBlank()) {
            updateMemberFilmRelationship()
        } else {
            if (logEntry.value == null) {
                createLogEntry()
            } else {
                updateLogEntry()
            }
        }
    }

    /**
     * Also called internally after a successful like-and-rating save, replacing whatever the
     * screen had set.
     */
    fun setFilmRelationship(value: FilmRelationship?) {
        _filmRelationship.value = value
    }

    fun setFilmSummary(value: FilmSummary?) {
        _filmSummary.value = value
    }

    fun setLogEntry(value: LogEntry?) {
        _logEntry.value = value
    }

    fun setTags(value: List<Tag>) {
        _tags.value = value
    }

    companion object {
        const val TAG = "EditReviewViewModel"
    }
}
