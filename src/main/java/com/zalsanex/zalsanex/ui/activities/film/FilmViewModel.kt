/*
 * Backs a film screen by loading a film's data and exposing it as state flows, LiveData and an Rx
 * event stream. setFilmId starts loadContent and loadAvailability. loadContent launches the
 * network fetches in parallel and hands the pending results to loadContentData. handleContents
 * fans a FilmResults bundle out into the individual flows and then starts the follow-up loads:
 * collection, tickets, treasure-hunt image and release groupings. Each fetch helper reports
 * failures the same way. A transport error triggers SystemStatusManager.checkStatus and is
 * rethrown, a 404 becomes CommonThrowable.NotFound, and everything thrown ends up as
 * Result.failure.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmCollection
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmStatistics
import com.zalsanex.api.model.FriendFilmRelationshipsResponse
import com.zalsanex.api.model.Link
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.api.model.MemberFilmViewingRelationship
import com.zalsanex.api.model.MemberRelationshipsMemberRelationship
import com.zalsanex.api.model.ProductionAvailability
import com.zalsanex.api.model.Release
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.contributor.ContributorActivity
import com.zalsanex.zalsanex.ui.fragments.film.FilmReleasesSectionFragment
import com.zalsanex.zalsanex.ui.fragments.film.ShowtimesAndTicketsUI
import com.zalsanex.zalsanex.ui.item.ReleaseRow
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The mutable flows marked internal, together with the relay, can be written by module code that
 * receives this view model, as the loader calls below do with this@FilmViewModel.
 */
class FilmViewModel : ViewModel() {

    companion object {
        private const val TAG = "🎬 Film VM"
    }

    // region sub-types

    data class FilmResults(
        val film: Film,
        val filmStatistics: FilmStatistics,
        val friendsStatistics: FilmStatistics? = null,
        val watchedBy: List<MemberFilmViewingRelationship>? = null,
        val watchlisted: List<MemberFilmRelationship>? = null,
        val myRelationship: FilmRelationship? = null,
    )

    // endregion sub-types

    // region Live Data

    // Emits whenever a contributor's image is changed.
    val imageIdChangeLiveData = ContributorActivity.imageChangeStateFlow.asLiveData()

    /**
     * Holds the whole last bundle, while the flows below mirror its fields one by one. They are
     * only set together in handleContents.
     */
    private val _filmResults: MutableStateFlow<FilmResults?> = MutableStateFlow(null)
    val filmResults: StateFlow<FilmResults?> = _filmResults.asStateFlow()

    private val _film: MutableStateFlow<Film?> = MutableStateFlow(null)
    val film: StateFlow<Film?> = _film.asStateFlow()

    private val _filmStatistics: MutableStateFlow<FilmStatistics?> = MutableStateFlow(null)
    val filmStatistics: StateFlow<FilmStatistics?> = _filmStatistics.asStateFlow()

    private val _friendsStatistics: MutableStateFlow<FilmStatistics?> = MutableStateFlow(null)
    val friendsStatistics: StateFlow<FilmStatistics?> = _friendsStatistics.asStateFlow()

    private val _watchedBy: MutableStateFlow<List<MemberFilmViewingRelationship>?> =
        MutableStateFlow(null)
    val watchedBy: StateFlow<List<MemberFilmViewingRelationship>?> = _watchedBy.asStateFlow()

    private val _watchlisted: MutableStateFlow<List<MemberFilmRelationship>?> =
        MutableStateFlow(null)
    val watchlisted: StateFlow<List<MemberFilmRelationship>?> = _watchlisted.asStateFlow()

    /**
     * No line in this class writes it. loadCollection passes this view model to loadCollectionData
     * instead.
     */
    internal val _collection: MutableStateFlow<FilmCollection?> = MutableStateFlow(null)
    val collection: StateFlow<FilmCollection?> = _collection.asStateFlow()

    internal val _availability: MutableStateFlow<List<ProductionAvailability>> =
        MutableStateFlow(emptyList())
    /**
     * Starts as an empty list rather than null, so memberRelationshipAndAvailability can emit at
     * once as (null, empty).
     */
    val availability: LiveData<List<ProductionAvailability>> = _availability.asLiveData()

    // The relationship to this film from the current member.
    private val _memberRelationship = MutableStateFlow<FilmRelationship?>(null)
    val memberRelationship = _memberRelationship.asStateFlow()

    // Convenience flow to get both the availability and the members relationship to the film.
    val memberRelationshipAndAvailability: Flow<Pair<FilmRelationship?, List<ProductionAvailability>>> =
        combine(_memberRelationship, _availability) { relationship, availability ->
            Pair(relationship, availability)
        }

    // Treasure hunt item
    internal val _treasureHuntItem: MutableStateFlow<TreasureHuntItem?> = MutableStateFlow(null)
    internal val _treasureHuntItemImage: MutableStateFlow<Drawable?> = MutableStateFlow(null)
    /**
     * Emits whenever either flow changes, so an item usually appears first with a null drawable
     * and again once its image has loaded.
     */
    val treasureHuntItemAndImage =
        _treasureHuntItem.combine(_treasureHuntItemImage) { item, drawable ->
            Pair(item, drawable)
        }.asLiveData()

    // Tickets data
    internal val _ticketsUI: MutableStateFlow<ShowtimesAndTicketsUI?> = MutableStateFlow(null)
    /**
     * Holds the showtimes UI model, not a Link, despite its name.
     */
    val ticketsLink: StateFlow<ShowtimesAndTicketsUI?> = _ticketsUI.asStateFlow()

    // View events
    internal val _viewEvents: PublishRelay<FilmViewEvent> = PublishRelay.create()
    /**
     * A PublishRelay keeps no history, so subscribers only receive events sent after they
     * subscribe.
     */
    val viewEvents: Observable<FilmViewEvent> = _viewEvents

    /**
     * Remembered so that setFilmId ignores a repeated id and reloadFilm knows what to refetch.
     */
    private var _filmId: String? = null

    /**
     * Lets setCollectionId skip a reload when a refreshed film points at the same collection.
     */
    private var _collectionId: String? = null

    /**
     * Holds either one ReleaseType entry per release type, or a single Country entry holding every
     * country row. toggleReleaseSort switches between the two by checking the first element.
     */
    private val _releaseSections =
        MutableStateFlow<List<FilmReleasesSectionFragment.Type>>(emptyList())
    val releaseSections = _releaseSections.asStateFlow()

    /**
     * Both groupings are cached here by handleContents so the toggle can swap views without
     * regrouping.
     */
    private var releaseTypes: List<FilmReleasesSectionFragment.Type.ReleaseType>? = null
    private var releaseCountries: FilmReleasesSectionFragment.Type.Country? = null

    // endregion Live Data

    // region Private functions

    private suspend fun fetchFilm(filmId: String): Result<Film> {
        // Same shape as the other fetch helpers: a transport error is rethrown after the status
        // check, a 404 body is thrown as NotFound, and the catch turns every throw into a failed
        // Result.
        return try {
            val response = ZalsanexAPIManager.shared().filmsAPI.getFilmDetails(filmId)
            val exception = response.exceptionOrNull()
            if (exception != null) {
                // Runs before rethrowing, so every transport failure also prompts a system status
                // check.
                SystemStatusManager.checkStatus()
                throw exception
            }
            when (val value = response.getOrThrow()) {
                is FilmsApi.GetFilmDetailsResponseStatus._200 -> Result.success(value.value)
                is FilmsApi.GetFilmDetailsResponseStatus._404 -> throw CommonThrowable.NotFound(value.value)
            }
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    /**
     * With memberId null this returns the global statistics. loadContent passes the current
     * member's id to get the friends figures.
     */
    private suspend fun fetchFilmStatistics(
        filmId: String,
        memberId: String? = null,
    ): Result<FilmStatistics> {
        return try {
            val response = ZalsanexAPIManager.shared().filmsAPI.filmStatistics(filmId, memberId)
            val exception = response.exceptionOrNull()
            if (exception != null) {
                SystemStatusManager.checkStatus()
                throw exception
            }
            when (val value = response.getOrThrow()) {
                is FilmsApi.FilmStatisticsResponseStatus._200 -> Result.success(value.value)
                is FilmsApi.FilmStatisticsResponseStatus._404 -> throw CommonThrowable.NotFound(value.value)
            }
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    private suspend fun fetchMyRelationship(filmId: String): Result<FilmRelationship> {
        return try {
            val response = ZalsanexAPIManager.shared().filmsAPI.myRelationshipToFilm(filmId)
            val exception = response.exceptionOrNull()
            if (exception != null) {
                SystemStatusManager.checkStatus()
                throw exception
            }
            when (val value = response.getOrThrow()) {
                is FilmsApi.MyRelationshipToFilmResponseStatus._200 -> Result.success(value.value)
                is FilmsApi.MyRelationshipToFilmResponseStatus._404 -> throw CommonThrowable.NotFound(
                    value.value
                )
            }
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    /**
     * A tickets link without a checkUrl is skipped, so no tickets data is loaded for it.
     */
    private fun fetchShowtimesAndTickets(ticketsLink: Link) {
        val checkUrl = ticketsLink.checkUrl ?: return

        // Runs on the IO dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // Fetch the showtimes and tickets data for the film's tickets link:
            loadShowtimesAndTicketsData(checkUrl, ticketsLink, this@FilmViewModel)
        }
    }

    private suspend fun fetchWatchedBy(filmId: String): Result<FriendFilmRelationshipsResponse> {
        return try {
            val response = ZalsanexAPIManager.shared().filmsAPI.friendRelationships(filmId)
            val exception = response.exceptionOrNull()
            if (exception != null) {
                SystemStatusManager.checkStatus()
                throw exception
            }
            when (val value = response.getOrThrow()) {
                is FilmsApi.FriendRelationshipsResponseStatus._200 -> Result.success(value.value)
                is FilmsApi.FriendRelationshipsResponseStatus._404 -> throw CommonThrowable.NotFound(
                    value.value
                )
            }
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    /**
     * Asks for members the current member follows who have this film in their watchlist. Unlike
     * the other helpers, a 400 response is also mapped, to BadRequest.
     */
    private suspend fun fetchWatchlisted(filmId: String): Result<MemberFilmRelationshipsResponse> {
        return try {
            val options = FilmsApi.MemberRelationshipsQueryParams(
                filmId = filmId,
                memberId = CurrentMemberManager.memberId,
                memberRelationship = MemberRelationshipsMemberRelationship.IsFollowing,
                filmRelationship = FilmMemberRelationship.InWatchlist,
            )
            val response = ZalsanexAPIManager.shared().filmsAPI.memberRelationships(options)
            val exception = response.exceptionOrNull()
            if (exception != null) {
                SystemStatusManager.checkStatus()
                throw exception
            }
            when (val value = response.getOrThrow()) {
                is FilmsApi.MemberRelationshipsResponseStatus._200 -> Result.success(value.value)
                is FilmsApi.MemberRelationshipsResponseStatus._400 -> throw CommonThrowable.BadRequest(
                    value.value
                )
                is FilmsApi.MemberRelationshipsResponseStatus._404 -> throw CommonThrowable.NotFound(
                    value.value
                )
            }
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    // Publishes the loaded film results to the UI state.
    internal fun handleContents(filmResults: FilmResults) {
        // The whole bundle is published first, then each field, so observers of filmResults see
        // the new data no later than the per-field flows.
        _filmResults.update { filmResults }
        _film.update { filmResults.film }
        _filmStatistics.update { filmResults.filmStatistics }
        _friendsStatistics.update { filmResults.friendsStatistics }
        _watchedBy.update { filmResults.watchedBy }
        // A missing list becomes empty here, whereas watchedBy keeps null.
        _watchlisted.update { filmResults.watchlisted ?: emptyList() }
        // A null relationship keeps the current value, for example one set through
        // updateFilmRelationship or by an earlier load.
        _memberRelationship.update { filmResults.myRelationship ?: it }

        // setCollectionId drops repeats, so reloading the same film does not refetch its
        // collection.
        filmResults.film.filmCollectionId?.let { collectionId ->
            setCollectionId(collectionId)
        }

        // Only the first link of type Tickets is used. Without a checkUrl, nothing is fetched.
        filmResults.film.links.find { it.type == Link.Type.Tickets }?.let { ticketsLink ->
            fetchShowtimesAndTickets(ticketsLink)
        }

        // Picks the first hunt item not yet found. If every item is found, both treasure-hunt
        // flows keep whatever they already held.
        filmResults.film.huntItems?.let { huntItems ->
            huntItems.find { !it.found }?.let { remainingHuntItem ->
                _treasureHuntItem.update { remainingHuntItem }

                // Load the image of the first hunt item that has not been found yet.
                val imageUrl = remainingHuntItem.image.sizes.firstOrNull()?.url
                // With no image sizes the item is published without an image. Otherwise the first
                // size's URL is loaded in a separate coroutine.
                imageUrl?.also {
                    viewModelScope.launch {
                        _treasureHuntItemImage.update {
                            TreasureHuntHelper.loadTreasureHuntImage(imageUrl)
                        }
                    }
                }
            }
        }

        // Group the releases by type and by country; start by showing them by type:
        filmResults.film.releases?.let {
            // For example, two Theatrical releases and one Digital release become two ReleaseType
            // sections, ordered as the types are declared, and the view starts grouped by type.
            val types = organiseReleasesByType(it)
            releaseTypes = types
            releaseCountries = organiseReleasesByCountry(it)
            _releaseSections.update { types }
        }
    }

    /**
     * Loaded independently of loadContent, so availability does not wait for the film details.
     */
    private fun loadAvailability(filmId: String) {
        viewModelScope.launch {
            loadAvailabilityData(filmId, this@FilmViewModel)
        }
    }

    private fun loadCollection(collectionId: String) {
        viewModelScope.launch {
            loadCollectionData(collectionId, this@FilmViewModel)
        }
    }

    /**
     * All requests start at once. The four member-specific ones exist only when logged in;
     * otherwise their deferreds are null and loadContentData receives null.
     */
    private fun loadContent(filmId: String) {
        // Start all requests concurrently; the launched coroutine below awaits and combines them.
        val filmDetailsDeferred = viewModelScope.async { fetchFilm(filmId) }
        val globalFilmStatisticsDeferred = viewModelScope.async { fetchFilmStatistics(filmId) }

        // Read once, so all four member requests follow the same login state even if it changes
        // during the load.
        val loggedIn = CurrentMemberManager.loggedIn()

        val friendsFilmStatisticsDeferred = if (loggedIn) {
            viewModelScope.async {
                fetchFilmStatistics(
                    filmId = filmId,
                    memberId = CurrentMemberManager.memberId,
                )
            }
        } else {
            null
        }

        val watchedBySpecificDeferred = if (loggedIn) {
            viewModelScope.async {
                fetchWatchedBy(filmId)
            }
        } else {
            null
        }

        val watchlistedDeferred = if (loggedIn) {
            viewModelScope.async {
                fetchWatchlisted(filmId)
            }
        } else {
            null
        }

        val filmRelationshipDeferred = if (loggedIn) {
            viewModelScope.async { fetchMyRelationship(filmId) }
        } else {
            null
        }

        // Awaiting happens in a separate coroutine, so loadContent returns immediately.
        viewModelScope.launch {
            loadContentData(
                filmDetailsDeferred = filmDetailsDeferred,
                globalFilmStatisticsDeferred = globalFilmStatisticsDeferred,
                friendsFilmStatisticsDeferred = friendsFilmStatisticsDeferred,
                watchedBySpecificDeferred = watchedBySpecificDeferred,
                watchlistedDeferred = watchlistedDeferred,
                filmRelationshipDeferred = filmRelationshipDeferred,
                viewModel = this@FilmViewModel,
                filmId = filmId,
            )
        }
    }

    /**
     * Releases without a country are dropped. Country rows keep the order in which each country
     * first appears, because groupBy preserves insertion order. Only the releases inside a row are
     * sorted.
     */
    private fun organiseReleasesByCountry(releases: List<Release>): FilmReleasesSectionFragment.Type.Country {
        val orderedReleases = releases
            .groupBy { it.country }
            .mapNotNull { entry ->
                entry.key?.let {
                    ReleaseRow.CountryRow(
                        countryName = it,
                        releases = entry.value.sortedWith(releaseCountryComparator()),
                    )
                }
            }
        return FilmReleasesSectionFragment.Type.Country(orderedReleases)
    }

    /**
     * Types with no releases produce no section. Within a type, releases sharing a date share one
     * DateRow, and rows are sorted with releaseTypeComparator.
     */
    private fun organiseReleasesByType(releases: List<Release>): List<FilmReleasesSectionFragment.Type.ReleaseType> {
        val releasesByType = releases.groupBy { it.type }
        // Keep the order in which the release types are declared.
        return Release.Type.entries
            .mapNotNull { type ->
                releasesByType[type]?.let { typeReleases ->
                    FilmReleasesSectionFragment.Type.ReleaseType(
                        type = type,
                        dateRows = typeReleases.groupBy { it.releaseDate.kLocalDate }
                            .mapNotNull {
                                // Releases whose date yields no kLocalDate are left out of the
                                // rows.
                                it.key?.let { key ->
                                    ReleaseRow.DateRow(
                                        date = key,
                                        releases = it.value,
                                    )
                                }
                            }
                            .sortedWith(releaseTypeComparator()),
                    )
                }
            }
    }

    /**
     * A new collection id is stored before loading, so repeated calls with that id start no
     * further loads.
     */
    private fun setCollectionId(collectionId: String) {
        if (collectionId != _collectionId) {
            _collectionId = collectionId
            loadCollection(collectionId)
        }
    }

    // endregion Private functions

    // region Public functions

    fun getFilmId(): String? = _filmId

    /**
     * Hands the id and this view model to loadFirstTreasureHuntItemData in a new coroutine.
     */
    fun loadFirstTreasureHuntItem(filmId: String) {
        viewModelScope.launch {
            loadFirstTreasureHuntItemData(filmId, this@FilmViewModel)
        }
    }

    /**
     * Does nothing until setFilmId has run. It refetches content but not availability.
     */
    fun reloadFilm() {
        _filmId?.let { filmId ->
            loadContent(filmId)
        }
    }

    /**
     * The same id twice starts nothing. A new id starts both content and availability loads
     * without clearing the previous film's values first.
     */
    fun setFilmId(filmId: String) {
        if (filmId != _filmId) {
            _filmId = filmId
            loadContent(filmId)
            loadAvailability(filmId)
        }
    }

    /**
     * With no sections yet, this returns without change. Otherwise it swaps between the cached
     * groupings: a ReleaseType list becomes a one-element list holding the Country grouping, and a
     * Country list becomes the ReleaseType list.
     */
    fun toggleReleaseSort() {
        // If we are in releases by type, change to releases by country:
        val releaseSection = _releaseSections.value.firstOrNull() ?: return
        if (releaseSection is FilmReleasesSectionFragment.Type.ReleaseType) {
            // The return inside update leaves toggleReleaseSort entirely when nothing is cached,
            // so the sections stay as they were.
            _releaseSections.update { listOf(releaseCountries ?: return) }
        } else if (releaseSection is FilmReleasesSectionFragment.Type.Country) {
            _releaseSections.update { releaseTypes ?: return }
        }
    }

    /**
     * Replaces the relationship outright. A later handleContents call overwrites it only when its
     * bundle carries a non-null relationship.
     */
    fun updateFilmRelationship(filmRelationship: FilmRelationship) {
        _memberRelationship.update { filmRelationship }
    }
    // endregion Public functions
}
