/*
 * Backs a film screen by loading one film's details, statistics, member-specific data and
 * availability through the shared API manager, then publishing each piece through its own
 * StateFlow or LiveData for the UI to observe. setFilmId starts the concurrent fetches, and
 * handleContents takes a FilmResults bundle and spreads it into the individual flows. From that
 * bundle it also starts the collection, tickets and release-section work. Cast and crew lists are
 * derived off the main thread from the film flow. Release cards can be shown in two groupings,
 * which are cached so toggleReleaseSort can switch between them without recomputing.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.zalsanex.ui.fragments.film.loadFirstTreasureHuntItem as loadFirstTreasureHuntItemBody
import com.zalsanex.zalsanex.ui.fragments.film.organiseReleasesByCountry as organiseReleasesByCountryBody
import com.zalsanex.zalsanex.ui.fragments.film.organiseReleasesByType as organiseReleasesByTypeBody
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.ProductionsApi
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.CallToAction
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.Contributions
import com.zalsanex.api.model.ContributorSummary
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
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.ProductionAvailability
import com.zalsanex.api.model.Release
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.api.model.VideoStoreProductSummary
import com.zalsanex.api.model.VideoStoreProductsResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.contributor.ContributorFragment
import com.zalsanex.zalsanex.ui.fragments.film.FilmReleasesSectionFragment.Type
import com.zalsanex.zalsanex.ui.fragments.film.FilmReleasesSectionFragment.Type.Country
import com.zalsanex.zalsanex.ui.fragments.film.FilmReleasesSectionFragment.Type.ReleaseType
import com.zalsanex.zalsanex.ui.item.FilmContributionListAdapter
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All loading runs in viewModelScope, so in-flight requests and launched jobs are cancelled when
 * the ViewModel is cleared.
 */
class FilmViewModel : ViewModel() {

    companion object {
        //#region messages
        private const val TAG = "🎬 Film VM"
        //#endregion
    }

    //#region variables and properties

    var extraDetailsTabPosition: Int = 0

    /**
     * Reads imageChangeStateFlow through the ContributorFragment class rather than an instance, so
     * every FilmViewModel observes the same source.
     */
    val imageIdChangeLiveData: LiveData<String> = ContributorFragment.imageChangeStateFlow.asLiveData()

    /**
     * Cached country grouping of the current film's releases, kept so toggleReleaseSort can switch
     * back to it. It stays null until handleContents has processed a film with releases, and while
     * null the toggle to countries does nothing.
     */
    private var releaseCountries: Type.Country? = null

    /**
     * Cached release-type grouping that toggleReleaseSort restores when leaving the country view.
     * It is null until the first organiseReleasesByType job finishes.
     */
    private var releaseTypes: List<Type.ReleaseType>? = null

    /**
     * The last id given to setFilmId. It lets repeated calls with the same id skip reloading, and
     * it is what reloadFilm refetches.
     */
    private var _filmId: String? = null

    /**
     * The last collection id loaded, so a reload of the same film does not fetch its collection
     * again.
     */
    private var _collectionId: String? = null

    /**
     * Bundles one load's results. Only film and filmStatistics are required; the member-specific
     * fields default to null and callToActions to an empty list when no value is given.
     */
    data class FilmResults(
        val film: Film,
        val filmStatistics: FilmStatistics,
        // these are optional when you are not logged in
        val friendsStatistics: FilmStatistics? = null,
        val watchedBy: List<MemberFilmViewingRelationship>? = null,
        val watchlisted: List<MemberFilmRelationship>? = null,
        val myRelationship: FilmRelationship? = null,
        val videoStoreProduct: VideoStoreProductSummary? = null,
        val callToActions: List<CallToAction> = listOf<CallToAction>()
    )

    /**
     * Holds the whole last bundle; the narrower flows below are filled from the same bundle in
     * handleContents.
     */
    private val _filmResults = MutableStateFlow<FilmResults?>(null)
    val filmResults: StateFlow<FilmResults?> = _filmResults.asStateFlow()

    private val _film = MutableStateFlow<Film?>(null)
    val film: StateFlow<Film?> = _film.asStateFlow()

    private val _filmStatistics = MutableStateFlow<FilmStatistics?>(null)
    val filmStatistics: StateFlow<FilmStatistics?> = _filmStatistics.asStateFlow()

    private val _friendsStatistics = MutableStateFlow<FilmStatistics?>(null)
    val friendsStatistics: StateFlow<FilmStatistics?> = _friendsStatistics.asStateFlow()

    private val _watchedBy = MutableStateFlow<List<MemberFilmViewingRelationship>?>(null)
    val watchedBy: StateFlow<List<MemberFilmViewingRelationship>?> = _watchedBy.asStateFlow()

    private val _watchlisted = MutableStateFlow<List<MemberFilmRelationship>?>(null)
    val watchlisted: StateFlow<List<MemberFilmRelationship>?> = _watchlisted.asStateFlow()

    // properties from generated apis / models
    internal val _collection = MutableStateFlow<FilmCollection?>(null)
    /**
     * The backing flow is internal rather than private, so other code in this module can write the
     * collection that this flow exposes.
     */
    val collection: StateFlow<FilmCollection?> = _collection.asStateFlow()

    /**
     * Starts as an empty list rather than null, so observers always receive a list.
     */
    internal val _availability = MutableStateFlow<List<ProductionAvailability>>(listOf())
    val availability: LiveData<List<ProductionAvailability>> = _availability.asLiveData()

    // MyRelationship: This is my FilmRelationship, it is an accumulating record of my interactions with this film.
    // as no / guest member is signed in the value will be null
    private val _memberRelationship = MutableStateFlow<FilmRelationship?>(null)
    val memberRelationship: StateFlow<FilmRelationship?> = _memberRelationship.asStateFlow()

    /**
     * Both sources are StateFlows that always hold a value, so this emits right away with (null,
     * empty list) and then again whenever either side changes.
     */
    val memberRelationshipAndAvailability: Flow<Pair<FilmRelationship?, List<ProductionAvailability>>> =
        combine(_memberRelationship, _availability) { member, availability ->
            Pair(member, availability)
        }

    internal val _treasureHuntItem = MutableStateFlow<TreasureHuntItem?>(null)

    internal val _treasureHuntItemImage = MutableStateFlow<Drawable?>(null)

    /**
     * Emits a new pair whenever the item or its image changes, starting with (null, null).
     * Observers can therefore see an item with a still-missing image.
     */
    val treasureHuntItemAndImage = _treasureHuntItem.combine(_treasureHuntItemImage) { item, image ->
        Pair(item, image)
    }.asLiveData()

    /**
     * Stays null when the film has no Tickets link or that link has no checkUrl, because
     * fetchShowtimesAndTickets then launches nothing.
     */
    internal val _ticketsUI = MutableStateFlow<ShowtimesAndTicketsUI?>(null)
    val ticketsLink: StateFlow<ShowtimesAndTicketsUI?> = _ticketsUI.asStateFlow()

    /**
     * A PublishRelay keeps no past events, so a subscriber receives only the events accepted after
     * it subscribes.
     */
    internal val _viewEvents: PublishRelay<FilmViewEvent> = PublishRelay.create<FilmViewEvent>()
    /**
     * Exposed as a plain Observable, so observers cannot push events into the relay.
     */
    val viewEvents: Observable<FilmViewEvent> = _viewEvents

    val filmId: String?
        get() = _filmId


    /**
     * Loads only when the id differs from the last one. When handleContents runs again for the
     * same film, it therefore does not refetch the collection.
     */
    private fun setCollectionId(value: String) {
        if (value != _collectionId) {
            _collectionId = value
            loadCollection(value)
        }
    }

    // functions to toggle cast view
    private val _isCastTruncated = MutableStateFlow<Boolean>(true)
    val isCastTruncated: StateFlow<Boolean> = _isCastTruncated.asStateFlow()

    fun showFullCast() {
        _isCastTruncated.value = false
    }

    fun collapseFullCast() {
        _isCastTruncated.value = true
    }

    //Releases Sections
    private val _releaseSections = MutableStateFlow<List<Type>>(emptyList())
    val releaseSections: StateFlow<List<Type>> = _releaseSections.asStateFlow()

    //Cast and Crew sections
    val casts: Flow<List<ContributorSummary>> = film
        .filterNotNull()
        .let { FilmActorContributorsFlow(it) }
        .let { FilmNonNullContributorsFlow(it) }
        .flowOn(Dispatchers.Default)

    /**
     * Every ContributionType entry except Actor, Studio and Unknown, kept in declaration order.
     * That order is the order in which crew groups appear.
     */
    private val crewTypes: List<ContributionType> = ContributionType.entries
        .filter { it !in listOf(ContributionType.Actor, ContributionType.Studio) && it !is ContributionType.Unknown }

    /**
     * Orders contributions by crewTypes and drops any whose type is not in it. associateBy keeps
     * only the last contribution per type, so duplicates collapse. For example, [Writer, Actor,
     * Director] becomes the Writer and Director groups in the order those types appear in
     * crewTypes, and Actor is dropped.
     */
    internal fun List<Contributions>.sortByCrewTypes(): List<Contributions> {
        val map = this.associateBy { it.type }

        return crewTypes.mapNotNull { map[it] }
    }

    /**
     * Rebuilt for every non-null film emission, with the row building on Dispatchers.Default
     * rather than the collector's thread.
     */
    val crews: Flow<List<FilmContributionListAdapter.Row.Contributor>> =
        film
            .filterNotNull()
            .let { FilmContributionRowsFlow(it, this) }
            .flowOn(Dispatchers.Default)

    //endregion

    //#region constructor and initialization
    fun setFilmId(filmId: String) {
        // A repeated id is ignored, so callers that need fresh data must use reloadFilm.
        // Availability is only requested here, when the id changes.
        if (filmId != _filmId) {
            _filmId = filmId
            loadContent(filmId)
            loadAvailability(filmId)
        }
    }

    /**
     * Does nothing before setFilmId has been called. It refetches the film content but not
     * availability or the collection.
     */
    fun reloadFilm() {
        _filmId?.let {
            loadContent(it)
        }
    }
    //endregion

    //#region set variables
    fun updateFilmRelationship(filmRelationship: FilmRelationship) {
        // Overwrites the local relationship immediately. A later load whose myRelationship is null
        // keeps this value (see handleContents).
        _memberRelationship.value = filmRelationship
    }
    // #endregion


    //#region loading functions
    private fun loadAvailability(filmId: String) {
        // Fire-and-forget; any failure handling lives in requestAvailability.
        viewModelScope.launch {
            requestAvailability(filmId)
        }
    }

    private fun loadCollection(collectionId: String) {
        viewModelScope.launch {
            collectFilmCollection(collectionId)
        }
    }

    /**
     * Transport failures first trigger SystemStatusManager.checkStatus() and are then rethrown, so
     * the Result is a failure. A 404 body becomes CommonThrowable.NotFound, and only a 200 yields
     * the film.
     */
    private suspend fun fetchFilm(filmId: String): Result<Film> = runCatching {
        val response = ZalsanexAPIManager.shared().filmsAPI.getFilmDetails(filmId)
            .getOrElse {
                SystemStatusManager.checkStatus()
                throw it
            }

        when (response) {
            is FilmsApi.GetFilmDetailsResponseStatus._200 -> response.value
            is FilmsApi.GetFilmDetailsResponseStatus._404 -> throw CommonThrowable.NotFound(
                response.value
            )
        }
    }

    /**
     * With member null this asks for the film's overall statistics. loadContent passes the current
     * member id to get the friends figures instead.
     */
    private suspend fun fetchFilmStatistics(
        filmId: String,
        member: String? = null
    ): Result<FilmStatistics> =
        runCatching {
            val response = ZalsanexAPIManager.shared().filmsAPI.filmStatistics(
                id = filmId,
                member = member
            ).getOrElse {
                SystemStatusManager.checkStatus()
                throw it
            }

            when (response) {
                is FilmsApi.FilmStatisticsResponseStatus._200 -> response.value
                is FilmsApi.FilmStatisticsResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
            }
        }


    /**
     * Same error mapping as fetchFilm: transport failures run checkStatus before failing, and a
     * 404 becomes NotFound.
     */
    private suspend fun fetchWatchedBy(filmId: String): Result<FriendFilmRelationshipsResponse> =
        runCatching {
            val response = ZalsanexAPIManager.shared().filmsAPI.friendRelationships(filmId)
                .getOrElse {
                    SystemStatusManager.checkStatus()
                    throw it
                }

            when (response) {
                is FilmsApi.FriendRelationshipsResponseStatus._200 -> response.value
                is FilmsApi.FriendRelationshipsResponseStatus._404 -> throw CommonThrowable.NotFound(
                    response.value
                )
            }
        }

    /**
     * Asks for members related to the current member by IsFollowing who have the film InWatchlist.
     * A 400 becomes BadRequest and a 404 becomes NotFound.
     */
    private suspend fun fetchWatchlisted(filmId: String): Result<MemberFilmRelationshipsResponse> =
        runCatching {
            val queryParams = FilmsApi.MemberRelationshipsQueryParams(
                id = filmId,
                member = CurrentMemberManager.memberId,
                memberRelationship = MemberRelationships.IsFollowing,
                filmRelationship = FilmMemberRelationship.InWatchlist
            )

            val response = ZalsanexAPIManager.shared().filmsAPI.memberRelationships(
                queryParams
            ).getOrElse {
                SystemStatusManager.checkStatus()
                throw it
            }

            when (response) {
                is FilmsApi.MemberRelationshipsResponseStatus._200 -> response.value
                is FilmsApi.MemberRelationshipsResponseStatus._400 -> throw CommonThrowable.BadRequest(
                    response.value
                )
                is FilmsApi.MemberRelationshipsResponseStatus._404 -> throw CommonThrowable.NotFound(
                    response.value
                )
            }
        }

    /**
     * Only called when a member is logged in. A 404 becomes NotFound, leaving the relationship
     * flow unchanged in handleContents.
     */
    private suspend fun fetchMyRelationship(filmId: String): Result<FilmRelationship> = runCatching {
        val response = ZalsanexAPIManager.shared().filmsAPI.myRelationshipToFilm(filmId)
            .getOrElse {
                SystemStatusManager.checkStatus()
                throw it
            }

        when (response) {
            is FilmsApi.MyRelationshipToFilmResponseStatus._200 -> response.value
            is FilmsApi.MyRelationshipToFilmResponseStatus._404 -> throw CommonThrowable.NotFound(
                response.value
            )
        }
    }

    /**
     * Unlike the other fetches, a transport failure is rethrown by getOrThrow without calling
     * SystemStatusManager.checkStatus(). A 200 yields only the callToActions list from the
     * response.
     */
    internal suspend fun fetchCallToActions(filmId: String): Result<List<CallToAction>> =
        runCatching {
            val response =
                ZalsanexAPIManager.shared().productionsAPI.getProductionCallToActions(
                    filmId
                ).getOrThrow()

            when (response) {
                is ProductionsApi.GetProductionCallToActionsResponseStatus._200 -> response.value.callToActions
                is ProductionsApi.GetProductionCallToActionsResponseStatus._404 -> throw CommonThrowable.NotFound(
                    response.value
                )
            }
        }

    /**
     * Looks up store products by film id. A 400 becomes BadRequest and a 403 becomes Forbidden.
     */
    internal suspend fun fetchVideoStoreProduct(filmId: String): Result<VideoStoreProductsResponse> =
        runCatching {
            val response = ZalsanexAPIManager.shared()
                .videoStoreAPI
                .products(VideoStoreApi.ProductsQueryParams(filmId = filmId)).getOrElse {
                    SystemStatusManager.checkStatus()
                    throw it
                }

            when (response) {
                is VideoStoreApi.ProductsResponseStatus._200 -> response.value
                is VideoStoreApi.ProductsResponseStatus._400 -> throw CommonThrowable.BadRequest(
                    response.value
                )
                is VideoStoreApi.ProductsResponseStatus._403 -> throw CommonThrowable.Forbidden(
                    response.value
                )
            }
        }

    /**
     * Loads content for a film given there id
     */
    private fun loadContent(filmId: String) {
        // Perform API calls asynchronously
        val filmDeferred = viewModelScope.async { fetchFilm(filmId) }
        // Every async is started before anything is awaited, so all requests run concurrently
        // instead of one after another.
        val filmStatisticsDeferred = viewModelScope.async { fetchFilmStatistics(filmId) }

        // Read once, so every member-specific request below is decided by the same login state.
        val loggedIn = CurrentMemberManager.loggedIn()

        // For a guest this is null and no request is made. The same pattern applies to the three
        // deferreds below.
        val friendsStatisticsDeferred =
            when {
                loggedIn -> viewModelScope.async {
                    fetchFilmStatistics(filmId, CurrentMemberManager.memberId)
                }

                else -> null
            }

        val watchedByDeferred = when {
            loggedIn -> viewModelScope.async { fetchWatchedBy(filmId) }
            else -> null
        }

        val watchlistedDeferred = when {
            loggedIn -> viewModelScope.async { fetchWatchlisted(filmId) }
            else -> null
        }

        val myRelationshipDeferred = when {
            loggedIn -> viewModelScope.async { fetchMyRelationship(filmId) }
            else -> null
        }

        // Passes the launched coroutine's own scope plus all deferreds (null ones included) to
        // loadContentResults, which assembles the outcome.
        viewModelScope.launch {
            loadContentResults(
                this,
                filmId,
                filmDeferred,
                filmStatisticsDeferred,
                friendsStatisticsDeferred,
                watchedByDeferred,
                watchlistedDeferred,
                myRelationshipDeferred
            )
        }
    }

    /**
     * Must run on a thread that may touch viewModelScope, since it launches follow-up jobs. Flows
     * are written from the bundle with two exceptions: a null watchlisted becomes an empty list
     * (unlike watchedBy, which stays null), and a null myRelationship keeps the current value.
     */
    internal fun handleContents(filmResults: FilmResults) {
        _filmResults.value = filmResults
        _film.value = filmResults.film
        _filmStatistics.value = filmResults.filmStatistics
        _friendsStatistics.value = filmResults.friendsStatistics
        _watchedBy.value = filmResults.watchedBy
        _watchlisted.value = filmResults.watchlisted ?: listOf<MemberFilmRelationship>()
        _memberRelationship.value = filmResults.myRelationship ?: _memberRelationship.value


        // Only films that belong to a collection trigger a collection load, and setCollectionId
        // skips an unchanged id.
        filmResults.film.filmCollectionId?.let {
            setCollectionId(it)
        }

        //region: showtimes and tickets
        filmResults.film.links.find { it.type == Link.Type.Tickets }
            ?.let { link ->
                fetchShowtimesAndTickets(link)
            }
        //endregion

        filmResults.film.releases?.let { releases ->

            viewModelScope.launch {
                // The two groupings run as separate jobs in no fixed order, so releaseCountries
                // may still be null after _releaseSections has been filled.
                releaseCountries = organiseReleasesByCountry(releases)
            }

            viewModelScope.launch {
                // The type grouping is both cached for toggling and shown first, so the initial
                // view is always by release type.
                val res = organiseReleasesByType(releases)
                releaseTypes = res
                _releaseSections.value = res
            }
        }
    }

    private fun fetchShowtimesAndTickets(ticketsLink: Link) {
        // A Tickets link without a checkUrl is skipped silently, leaving ticketsLink unchanged.
        val url = ticketsLink.checkUrl ?: return

        // Runs on Dispatchers.IO because requestShowtimesAndTickets is given a URL to request.
        viewModelScope.launch(Dispatchers.IO) {
            requestShowtimesAndTickets(url, ticketsLink)
        }
    }

    /**
     * Delegates to the same-named extension imported under an alias, which avoids a clash with
     * this member.
     */
    fun loadFirstTreasureHuntItem(filmId: String) {
        viewModelScope.launch {
            loadFirstTreasureHuntItemBody(
                filmId = filmId
            )
        }
    }
    /* Release Types Sections*/

    private suspend fun organiseReleasesByType(releases: List<Release>): List<Type.ReleaseType> {
        // Grouping runs on Dispatchers.Default, so large release lists do not block the main
        // thread.
        return withContext(Dispatchers.Default) {
            organiseReleasesByTypeBody(releases)
        }
    }

    private suspend fun organiseReleasesByCountry(releases: List<Release>): Type.Country {
        return withContext(Dispatchers.Default) {
            organiseReleasesByCountryBody(releases)
        }
    }

    //Display Release cards by Type of Country
    fun toggleReleaseSort() {
        // Decides the current mode from the first section and does nothing when there are no
        // sections. For example, [ReleaseType A, ReleaseType B] becomes [Country], and [Country]
        // becomes the cached type list again. If the needed cache is still null, the sections stay
        // as they are.
        val currentFirstSection = _releaseSections.value .firstOrNull() ?: return
        when (currentFirstSection) {
            is ReleaseType -> releaseCountries?.let {
                _releaseSections.value = listOf(it)
            }

            is Country -> releaseTypes?.let {
                _releaseSections.value = it
            }
        }
    }
}
