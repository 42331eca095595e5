/*
 * Holds the whole edit as one immutable InternalState in a MutableStateFlow. Each setter replaces
 * it with a copy, and uiState maps it into the UIState the fragment renders. On creation, a
 * coroutine may first fetch the film relationship in create mode, then looks for a stored draft
 * and sets editReviewState to RecoveredDraft or Ready. save() chooses between a relationship-only
 * update, creating an entry or updating one, and reports the outcome once through the results
 * channel. Factory builds the draft repository over the app database.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Parcelable
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmRelationshipUpdateRequest
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.Image
import com.zalsanex.api.model.LogEntryCreationRequest
import com.zalsanex.api.model.LogEntryCreationRequestDiaryDetails
import com.zalsanex.api.model.LogEntryCreationRequestReview
import com.zalsanex.api.model.LogEntryUpdateRequest
import com.zalsanex.api.model.LogEntryUpdateRequestDiaryDetails
import com.zalsanex.api.model.LogEntryUpdateRequestReview
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.Tag
import com.zalsanex.api.model.VideoMessage
import com.zalsanex.api.support.Nullable
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.asNullable
import com.zalsanex.zalsanex.api.extensions.logEntries
import com.zalsanex.zalsanex.api.extensions.toNullableRating
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.Features
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.helpers.canSeePrivateViewings
import com.zalsanex.zalsanex.helpers.isBarbie
import com.zalsanex.zalsanex.helpers.isBugonia
import com.zalsanex.zalsanex.helpers.isFightClub
import com.zalsanex.zalsanex.helpers.isInterstellar
import com.zalsanex.zalsanex.helpers.isLadyOnFire
import com.zalsanex.zalsanex.helpers.isMissionImpossibleId
import com.zalsanex.zalsanex.helpers.isWildwood
import com.zalsanex.zalsanex.room.ZalsanexDatabase
import com.zalsanex.zalsanex.room.ProductionLogEntryDraft
import com.zalsanex.zalsanex.room.ProductionLogEntryDraftRepository
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlinx.parcelize.Parcelize

// A lone line break left behind by the editor counts as empty text.
fun CharSequence?.isNullOrBlankHtml(): Boolean = this == null || isBlank() || this == "<br>"

/**
 * Negation of the check above. Only the exact string "<br>" counts as empty markup, so "<br><br>"
 * counts as text.
 */
fun CharSequence?.isNotNullOrBlankHtml(): Boolean = !isNullOrBlankHtml()

/**
 * Opt-in is needed for the kotlin.time Clock used to pick today's date in create mode.
 */
@OptIn(ExperimentalTime::class)
class EditReviewViewModel(
  private val mode: Mode,
  internal val logEntryDraftRepository: ProductionLogEntryDraftRepository,
) : ViewModel() {

  // Starts at Initial until the init coroutine finishes the draft lookup. Then it becomes
  // RecoveredDraft when a draft exists, or Ready. resumeDraft and discardDraft move RecoveredDraft
  // to Ready.
  sealed class EditReviewState {
    data object Initial : EditReviewState()
    data object Ready : EditReviewState()
    data class RecoveredDraft(val draft: ProductionLogEntryDraft) : EditReviewState()
  }

  private val _editReviewState = MutableStateFlow<EditReviewState>(EditReviewState.Initial)
  val editReviewState: StateFlow<EditReviewState> = _editReviewState.asStateFlow()

  sealed class Mode {
    // Create carries the film plus an optional relationship. Edit carries the existing entry,
    // whose id is used for update requests and draft lookups.
    data class Create(val film: FilmSummary, val relationship: FilmRelationship?) : Mode()
    data class Edit(val logEntry: FilmLogEntry) : Mode()
  }

  // Parcelable so the fragment can put the outcome in an Intent extra for the calling activity.
  sealed class Result : Parcelable {
    @Parcelize
    data class LogEntryCreated(val filmName: String, val location: String, val videoMessage: VideoMessage?) : Result()

    @Parcelize
    data class LogEntryUpdated(val filmName: String, val noun: String, val videoMessage: VideoMessage?) : Result()

    @Parcelize
    data class RelationshipUpdated(val filmName: String) : Result()

    @Parcelize
    data class ShowFailure(val message: String) : Result()

    @Parcelize
    data class MILogEntryCreated(val filmName: String, val location: String, val url: String) : Result()
  }

  // An unbuffered channel. Every send waits until the fragment collects it, and each result goes
  // to a single collector.
  private val resultsChannel = Channel<Result>()
  val results: Flow<Result> = resultsChannel.receiveAsFlow()

  /** The data backing our UI. */
  internal data class InternalState(
    val mode: Mode,
    val rating: Double,
    val liked: Boolean,
    val isRewatch: Boolean,
    val rewatchEnabled: Boolean,
    val containsSpoilers: Boolean,
    val spoilersEnabled: Boolean,
    val date: LocalDate?,
    val reviewHtml: String?,
    val tags: List<Tag>,
    val isDraft: Boolean,
    val privacyPolicy: PrivacyPolicy?,
  ) {
    // Film id, name and poster come from the film in create mode and from the log entry's film in
    // edit mode, computed once per copy.
    val filmId: String = when (mode) {
      is Mode.Create -> mode.film.id
      is Mode.Edit -> mode.logEntry.film.id
    }

    val filmName: String = when (mode) {
      is Mode.Create -> mode.film.name
      is Mode.Edit -> mode.logEntry.film.name
    }

    val poster: Image? = when (mode) {
      is Mode.Create -> mode.film.poster
      is Mode.Edit -> mode.logEntry.film.poster
    }

    // Privacy applies only to members who may see private viewings and only to entries with
    // content. For example, an entry with only a date and no rating, like, review or tags gets
    // false.
    val canHavePrivacy = CurrentMemberManager.canSeePrivateViewings &&
        (rating > 0.0 || liked || reviewHtml != null || tags.isNotEmpty())

    // Computed once at construction. A null policy falls back to the member account's policy, or
    // Anyone when there is no account.
    val finalPrivacyPolicy = privacyPolicy ?: defaultPrivacyPolicy

    // Editor HTML converted to LBML on first use. A missing review gives an empty string.
    val reviewLbml by lazy {
      reviewHtml?.let { StringTransformations.transformEditorHTMLToLBML(it) }.orEmpty()
    }

    val defaultPrivacyPolicy
      get() = CurrentMemberManager.currentMemberAccount?.privacyPolicy ?: PrivacyPolicy.Anyone

    companion object {
      /**
       * Create mode starts with the relationship's rating and like, rewatch on when earlier log
       * entries exist, today's date and spoilers disabled. Edit mode copies the entry, enabling
       * rewatch only with a diary date and spoilers only with non-empty review text.
       */
      fun initial(mode: Mode): InternalState = when (mode) {
        is Mode.Create -> {
          val relationship = mode.relationship
          val logEntries = relationship?.logEntries.orEmpty()
          InternalState(
            mode = mode,
            rating = relationship?.rating ?: 0.0,
            liked = relationship?.liked ?: false,
            isRewatch = logEntries.isNotEmpty(),
            rewatchEnabled = true,
            containsSpoilers = false,
            spoilersEnabled = false,
            date = Clock.System.todayIn(TimeZone.currentSystemDefault()),
            reviewHtml = null,
            tags = emptyList(),
            isDraft = false,
            privacyPolicy = null,
          )
        }

        is Mode.Edit -> {
          val logEntry = mode.logEntry
          val diaryDetails = logEntry.diaryDetails
          val review = logEntry.review
          InternalState(
            mode = mode,
            rating = logEntry.rating ?: 0.0,
            liked = logEntry.like,
            isRewatch = diaryDetails?.rewatch ?: false,
            rewatchEnabled = diaryDetails?.diaryDate != null,
            containsSpoilers = review?.containsSpoilers ?: false,
            spoilersEnabled = !review?.text.isNullOrBlankHtml(),
            date = diaryDetails?.diaryDate?.kLocalDate,
            reviewHtml = review?.text,
            tags = logEntry.tags2,
            isDraft = logEntry.privacyPolicy == PrivacyPolicy.Draft,
            privacyPolicy = logEntry.configuredPrivacyPolicy,
          )
        }
      }
    }

    // Matches the wording used in save messages: "review" when there is review text, else "diary
    // entry".
    val noun get() = if (reviewLbml.isEmpty()) "diary entry" else "review"

    // With no date and a blank review, save sends only like and rating. Tags and privacy are not
    // sent in that path.
    val onlyNeedsRelationshipUpdate get() = date == null && reviewLbml.isBlank()
  }

  // A data class, so distinctUntilChanged in uiState drops emissions equal to the previous one.
  data class UIState(
    val filmName: String,
    val poster: Image?,
    val isLadyOnFire: Boolean,
    val isWildwood: Boolean,
    val isBarbie: Boolean,
    val rating: Double,
    val liked: Boolean,
    val isRewatch: Boolean,
    val rewatchEnabled: Boolean,
    val containsSpoilers: Boolean,
    val spoilersEnabled: Boolean,
    val date: LocalDate?,
    val reviewHtml: String?,
    val tags: List<Tag>,
    // Draft/Private state
    val canToggleDraftMode: Boolean,
    val isDraft: Boolean,
    val privacyPolicy: PrivacyPolicy?,
  )

  // The single source of truth. uiState maps each value through getInUIState, skips repeats, and
  // starts eagerly with an initial value computed synchronously, so uiState.value is valid right
  // after construction.
  private val internalState = MutableStateFlow(InternalState.initial(mode))

  /** The data backing our UI. */
  val uiState: StateFlow<UIState> = internalState
    .map { internalState -> getInUIState(internalState) }
    .distinctUntilChanged()
    .stateIn(
      scope = viewModelScope,
      started = SharingStarted.Eagerly,
      initialValue = getInUIState(internalState.value)
    )

  // Adds easter-egg flags derived from the film id. privacyPolicy is hidden when privacy cannot
  // apply or the entry is a draft.
  internal fun getInUIState(internalState: InternalState): UIState =
    UIState(
      filmName = internalState.filmName,
      poster = internalState.poster,
      isLadyOnFire = internalState.filmId.isLadyOnFire(),
      isWildwood = internalState.filmId.isWildwood(),
      isBarbie = internalState.filmId.isBarbie(),
      rating = internalState.rating,
      liked = internalState.liked,
      isRewatch = internalState.isRewatch,
      rewatchEnabled = internalState.rewatchEnabled,
      containsSpoilers = internalState.containsSpoilers,
      spoilersEnabled = internalState.spoilersEnabled,
      date = internalState.date,
      reviewHtml = internalState.reviewHtml,
      tags = internalState.tags,
      canToggleDraftMode = internalState.canHavePrivacy,
      isDraft = internalState.isDraft,
      privacyPolicy = when {
        // If it can't have a privacy, don't display anything.
        !internalState.canHavePrivacy -> null

        // If it's currently selected to be a draft, don't display something.
        internalState.isDraft -> null

        // Everything else, show the final privacy policy.
        else -> internalState.finalPrivacyPolicy
      },
    )

  // Runs in order within one coroutine. Create mode without a relationship fetches it first, which
  // may replace the initial state, and the draft lookup then uses the film id. Drafts for new
  // entries are keyed with a null log entry id.
  init {
    viewModelScope.launch {
      val draft = when (mode) {
        is Mode.Create -> {
          if (mode.relationship == null) fetchFilmRelationship()
          logEntryDraftRepository.getDraft(internalState.value.filmId, logEntryId = null)
        }

        is Mode.Edit -> {
          logEntryDraftRepository.getDraft(internalState.value.filmId, mode.logEntry.id)
        }
      }

      _editReviewState.update {
        if (draft != null) EditReviewState.RecoveredDraft(draft) else EditReviewState.Ready
      }
    }
  }

  // Acts only in the RecoveredDraft state. Each non-null draft field overrides the current one.
  // rewatchEnabled and spoilersEnabled are recomputed from the merged date and text, so a draft
  // whose text is "<br>" leaves spoilers disabled.
  fun resumeDraft() {
    (editReviewState.value as? EditReviewState.RecoveredDraft)?.draft?.let { draft ->
      internalState.update { internal ->
        val reviewText = draft.reviewText ?: internal.reviewHtml
        val date = draft.diaryDate?.kLocalDate ?: internal.date
        internal.copy(
          rating = draft.rating ?: internal.rating,
          liked = draft.like ?: internal.liked,
          isRewatch = draft.isRewatch ?: internal.isRewatch,
          rewatchEnabled = date != null,
          containsSpoilers = draft.containsSpoilers ?: internal.containsSpoilers,
          spoilersEnabled = reviewText.isNotNullOrBlankHtml(),
          date = date,
          reviewHtml = reviewText,
          tags = draft.tags?.toTagsList() ?: internal.tags,
          isDraft = draft.isDraft ?: internal.isDraft,
          privacyPolicy = draft.privacyPolicy ?: internal.privacyPolicy,
        )
      }
      _editReviewState.update { EditReviewState.Ready }
    }
  }

  // Calls the discardDraft(draft) extension (the argument picks it over this member) on the IO
  // dispatcher, then moves to Ready. The editing state stays as it was.
  fun discardDraft() {
    (editReviewState.value as? EditReviewState.RecoveredDraft)?.draft?.let { draft ->
      viewModelScope.launch {
        withContext(Dispatchers.IO) {
          discardDraft(draft)
        }
        _editReviewState.update { EditReviewState.Ready }
      }
    }
  }

  // Compares the whole current state with a fresh initial state for the current mode. Any
  // differing constructor field, even one toggled back and forth to a new value, counts as a
  // change.
  val hasBeenModified get() = internalState.value.let { it != InternalState.initial(it.mode) }

  // Requires the matching film and a non-blank converted review.
  val shouldShowFightClubEasterEgg
    get() = internalState.value.run {
      filmId.isFightClub() && reviewLbml.isNotBlank()
    }

  // Also requires a configured URL, so the fragment's dialog always has a URL at the time this
  // check passes.
  val shouldShowBugoniaEasterEgg get() = internalState.value.filmId.isBugonia() && Features.bugoniaURL != null

  // Exact Double match. For example, 4.5 qualifies and 4.0 does not.
  val shouldShowInterstellarEasterEgg
    get() = internalState.value.run {
      filmId.isInterstellar() && rating in listOf(0.5, 1.0, 4.5, 5.0)
    }

  val rawPrivacyPolicy get() = internalState.value.privacyPolicy

  @Suppress("unused")
  fun setReview(reviewHtml: String?) {
    // Blank markup is stored as null. Removing the review also clears containsSpoilers and
    // disables spoilers. For example, "<br>" gives null text, no spoilers and a disabled toggle.
    val reviewHtml = reviewHtml.takeUnless { it.isNullOrBlankHtml() }
    internalState.update { internal ->
      internal.copy(
        containsSpoilers = if (reviewHtml != null) internal.containsSpoilers else false,
        spoilersEnabled = reviewHtml.isNotNullOrBlankHtml(),
        reviewHtml = reviewHtml,
      )
    }
  }

  // A diary-less entry cannot be a rewatch, so rewatch is cleared and disabled along with the
  // date.
  fun clearDate() {
    internalState.update {
      it.copy(isRewatch = false, rewatchEnabled = false, date = null)
    }
  }

  // Re-enables rewatch but keeps its previous value, which is false after clearDate.
  fun setDate(date: LocalDate) {
    internalState.update { it.copy(rewatchEnabled = true, date = date) }
  }

  fun toggleLike() {
    internalState.update { it.copy(liked = !it.liked) }
  }

  fun toggleRewatch() {
    internalState.update { it.copy(isRewatch = !it.isRewatch) }
  }

  fun toggleSpoilers() {
    internalState.update { it.copy(containsSpoilers = !it.containsSpoilers) }
  }

  // Raw tag names from the tag editor become Tag objects through toTagsList.
  fun setTags(tags: List<String>) {
    val tags = tags.toTagsList()
    internalState.update { it.copy(tags = tags) }
  }

  // For example, with policy Friends, turning draft on stores Draft. Turning it off then finds
  // Draft as the final policy and switches to the member default, not back to Friends. With no
  // draft involved, the current final policy is kept.
  fun setDraftMode(isDraft: Boolean) {
    internalState.update {
      it.copy(
        isDraft = isDraft,
        privacyPolicy = when {
          // If we're now transitioning to a draft mode, use the draft policy.
          isDraft -> PrivacyPolicy.Draft

          // If we were previously marked as a draft, use the default privacy policy.
          it.finalPrivacyPolicy == PrivacyPolicy.Draft -> it.defaultPrivacyPolicy

          // Otherwise, return the last policy we used.
          else -> it.finalPrivacyPolicy
        },
      )
    }
  }

  // A null policy means "use the member default" through finalPrivacyPolicy.
  fun setPrivacyPolicy(policy: PrivacyPolicy?) {
    internalState.update { it.copy(privacyPolicy = policy) }
  }

  fun setRating(rating: Double) {
    internalState.update { it.copy(rating = rating) }
  }

  // The code replaces spaces with hyphens and keeps the raw text as the display name. For example,
  // "best of year" gets the code "best-of-year".
  fun List<String>.toTagsList(): List<Tag> = map { rawTag ->
    Tag(
      code = rawTag.replace(" ", "-"),
      displayTag = rawTag
    )
  }

  // On a 200 in create mode, the whole state is rebuilt from the fetched relationship, so edits
  // made before the response are replaced. A 404 and transport failures are rethrown to the outer
  // runCatching, which only logs them.
  private suspend fun fetchFilmRelationship() {
    runCatching {
      ZalsanexAPIManager.shared().filmsAPI.myRelationshipToFilm(internalState.value.filmId)
        .onSuccess { relationship ->
          when (relationship) {
            is FilmsApi.MyRelationshipToFilmResponseStatus._200 ->
              if (mode is Mode.Create) {
                internalState.update {
                  InternalState.initial(mode.copy(relationship = relationship.value))
                }
              }

            is FilmsApi.MyRelationshipToFilmResponseStatus._404 ->
              throw CommonThrowable.NotFound(relationship.value)
          }
        }
        .onFailure {
          SystemStatusManager.checkStatus()
          throw it
        }
    }.onFailure {
      Log.w(TAG, "Error occurred fetching film relationship for a new log entry.", it)
    }
  }

  // Returns at once. The request runs in viewModelScope, and its outcome arrives through results.
  fun save() {
    val internal = internalState.value
    if (internal.onlyNeedsRelationshipUpdate) {
      viewModelScope.launch { updateMemberFilmRelationship() }
      return
    }

    when (internal.mode) {
      is Mode.Create -> {
        viewModelScope.launch {
          createLogEntry()
        }
      }

      is Mode.Edit -> {
        viewModelScope.launch {
          updateLogEntry()
        }
      }
    }
  }

  // The request always sends both the like and the rating. The liked and rating booleans below
  // only record whether each differs from its starting value, which decides the analytics events.
  private suspend fun updateMemberFilmRelationship() {
    val internal = internalState.value
    // Sends only the like and rating as a relationship update.
    val filmId = internal.filmId
    val initialLiked = when (val mode = internal.mode) {
      is Mode.Create -> mode.relationship?.liked == true
      is Mode.Edit -> mode.logEntry.like
    }
    val liked = initialLiked != internal.liked

    val initialRating = when (val mode = internal.mode) {
      is Mode.Create -> mode.relationship?.rating
      is Mode.Edit -> mode.logEntry.rating
    }
    val rating = initialRating != internal.rating
    val filmRelationshipUpdate = FilmRelationshipUpdateRequest(
      liked = internal.liked,
      rating = Nullable.Some(internal.rating),
    )
    runCatching {
      ZalsanexAPIManager
        .shared()
        .filmsAPI
        .updateMyRelationshipToFilm(filmId, filmRelationshipUpdate)
        .onSuccess { memberRelResponse ->
          val myRelationship = when (memberRelResponse) {
            is FilmsApi.UpdateMyRelationshipToFilmResponseStatus._200 -> memberRelResponse.value.data
            is FilmsApi.UpdateMyRelationshipToFilmResponseStatus._404 ->
              throw CommonThrowable.NotFound(memberRelResponse.value)
          }
          // The result is sent before analytics are logged. The send waits until the fragment
          // collects it.
          resultsChannel.send(Result.RelationshipUpdated(filmName = internal.filmName))
          if (liked) {
            if (myRelationship.liked) {
              TrackEvent.Film.Like(filmId).log()
            } else {
              TrackEvent.Film.Unlike(filmId).log()
            }
          }
          if (rating) {
            // Uses the rating returned by the server. A positive value logs Rate; null or zero
            // logs Unrate.
            myRelationship.rating?.takeIf { it > 0.0 }?.let {
              // if rating is greater than 0, it's a new rating
              TrackEvent.Film.Rate(filmId, it).log()
            } ?: TrackEvent.Film.Unrate(filmId).log() // otherwise, it's an unrating
          }
        }
        .onFailure {
          SystemStatusManager.checkStatus()
          throw it
        }
    }.onFailure {
      Log.w(TAG, "Failed to update member film relationship.", it)
    }
  }

  // Leaves out the review when the LBML is blank, diary details without a date, and the rating
  // when it is zero. Privacy is Draft for drafts and otherwise the raw, possibly null, policy.
  private suspend fun createLogEntry() {
    val internal = internalState.value
    val filmId = internal.filmId
    val review = internal
      .reviewLbml
      .takeUnless { it.isBlank() }
      ?.let { LogEntryCreationRequestReview(text = it, containsSpoilers = internal.containsSpoilers) }
    val diaryDetails = internal
      .date
      ?.let {
        LogEntryCreationRequestDiaryDetails(
          diaryDate = com.zalsanex.api.support.LocalDate(LocalDate.Formats.ISO.format(it)),
          rewatch = internal.isRewatch,
        )
      }
    val request = LogEntryCreationRequest(
      filmId = filmId,
      diaryDetails = diaryDetails,
      review = review,
      tags = internal.tags.map { it.displayTag },
      rating = internal.rating.takeIf { it > 0.0 },
      like = internal.liked,
      privacyPolicy = if (internal.isDraft) {
        PrivacyPolicy.Draft
      } else {
        internal.privacyPolicy
      },
    )
    try {
      ZalsanexAPIManager.shared().logEntriesAPI.createLogEntry(requestBody = request)
        .onSuccess { response ->
          when (response) {
            is LogEntriesApi.CreateLogEntryResponseStatus._200 -> {
              // "diary" when the entry has a date, else "films". It becomes the location in the
              // created result.
              val locationName = if (internal.date != null) "diary" else "films"
              if (internal.reviewLbml.isNotEmpty()) {
                TrackEvent.Film.Review.Create(filmId, response.logEntryCreationResponse.id).log()
              } else {
                TrackEvent.Film.CreateDiaryEntry(filmId).log()
              }

              // The MI result requires both a review and a matching film id. Its URL comes from
              // the "easter_egg_mi_url" remote config value.
              val result = when {
                review != null && filmId.isMissionImpossibleId() -> {
                  Result.MILogEntryCreated(
                    filmName = internal.filmName,
                    location = locationName,
                    url = Firebase.remoteConfig.getString("easter_egg_mi_url"),
                  )
                }

                else -> Result.LogEntryCreated(
                  filmName = internal.filmName,
                  location = locationName,
                  videoMessage = response.logEntryCreationResponse.videoMessage,
                )
              }

              resultsChannel.send(result)
            }

            is LogEntriesApi.CreateLogEntryResponseStatus._400 ->
              throw CommonThrowable.BadRequest(response.errorResponse)

            is LogEntriesApi.CreateLogEntryResponseStatus._404 ->
              throw CommonThrowable.NotFound(response.errorResponse)
          }
        }
        .onFailure {
          SystemStatusManager.checkStatus()
          throw it
        }
    } catch (cause: Throwable) {
      val noun = if (internal.reviewLbml.isEmpty()) "diary entry" else "review"
      val failure = "Error saving $noun".withError(cause)
      Log.w(TAG, failure)
      resultsChannel.send(Result.ShowFailure(failure))
    }
  }

  private suspend fun updateLogEntry() {
    val internal = internalState.value
    val mode = internal.mode
    // Only an edit-mode state has an entry id to update. Any other mode reports a failure without
    // a request.
    if (mode !is Mode.Edit) {
      Log.w(TAG, "Invalid stage, should be State.Edit to update log entry: ${internal.mode}")
      resultsChannel.send(Result.ShowFailure("Failed to update a non-existing log entry."))
      return
    }

    // Each field is wrapped with asNullable. Diary details become null without a date, review
    // becomes null when blank, and privacy becomes null when the entry cannot have privacy.
    val request = LogEntryUpdateRequest(
      diaryDetails = internal
        .date
        ?.let { com.zalsanex.api.support.LocalDate(LocalDate.Formats.ISO.format(it)).asNullable() }
        ?.let { LogEntryUpdateRequestDiaryDetails(diaryDate = it, rewatch = internal.isRewatch.asNullable()) }
        .asNullable(),
      review = internal
        .reviewLbml
        .takeUnless { it.isBlank() }
        ?.let {
          LogEntryUpdateRequestReview(
            text = it.asNullable(),
            containsSpoilers = internal.containsSpoilers.asNullable(),
          )
        }
        .asNullable(),
      rating = internal.rating.toNullableRating(),
      tags = internal.tags.map { it.displayTag }.asNullable(),
      like = internal.liked.asNullable(),
      privacyPolicy = when {
        !internal.canHavePrivacy -> null
        internal.isDraft -> PrivacyPolicy.Draft
        else -> internal.privacyPolicy
      }.asNullable(),
    )
    try {
      ZalsanexAPIManager.shared().logEntriesAPI.updateLogEntry(mode.logEntry.id, requestBody = request)
        .onSuccess { response ->
          when (response) {
            is LogEntriesApi.UpdateLogEntryResponseStatus._200 -> {
              if (internal.reviewLbml.isEmpty()) {
                TrackEvent.Film.UpdateDiaryEntry(internal.filmId).log()
              } else {
                TrackEvent.Film.Review.Update(internal.filmId, mode.logEntry.id).log()
              }
              resultsChannel.send(
                Result.LogEntryUpdated(
                  filmName = internal.filmName,
                  noun = internal.noun,
                  videoMessage = response.value.videoMessage,
                )
              )
            }

            is LogEntriesApi.UpdateLogEntryResponseStatus._400 ->
              throw CommonThrowable.BadRequest(response.value)

            is LogEntriesApi.UpdateLogEntryResponseStatus._403 ->
              throw CommonThrowable.Forbidden(response.value)

            is LogEntriesApi.UpdateLogEntryResponseStatus._404 ->
              throw CommonThrowable.NotFound(response.value)
          }
        }
        .onFailure {
          SystemStatusManager.checkStatus()
          throw it
        }
    } catch (cause: Throwable) {
      val failure = "Error updating ${internal.noun}".withError(cause)
      Log.w(TAG, failure)
      resultsChannel.send(Result.ShowFailure(failure))
    }
  }

  companion object {
    const val TAG = "EditReviewViewModel"

    /**
     * The draft repository is built over the app database taken from the Application extra, so the
     * owner must be created with that extra set to a ZalsanexApplication or the cast fails.
     */
    fun Factory(mode: Mode): ViewModelProvider.Factory = viewModelFactory {
      // Runs once per ViewModel owner.
      initializer {
        val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as ZalsanexApplication
        val repository = ProductionLogEntryDraftRepository(
          ZalsanexDatabase.getDatabase(application).productionLogEntryDraftDao()
        )
        // The mode captured by Factory is passed unchanged, so it decides create or edit for this
        // instance.
        EditReviewViewModel(mode = mode, logEntryDraftRepository = repository)
      }
    }
  }
}
