/*
 * Holds the editable filter state for a list screen and turns it into display rows for the filter
 * panels. Three MutableStateFlows, for the request builder, the fade-watched flag and the selected
 * poster mode, are merged by combine in uiState. Each emission is mapped through toUIState, which
 * asks one getter per filter for a FilterItem or null. The update methods replace the request with
 * a changed copy of whichever concrete builder it is, and they leave builder types they do not
 * list untouched, so a change reaches collectors as a new value. Service and availability-type
 * lists are fetched on creation only for service-capable requests, and saving the poster mode
 * sends a one-shot FinishActivity event once the account update succeeds.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Country
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.Language
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.api.model.PosterMode
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.code
import com.zalsanex.zalsanex.api.extensions.getLabel
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.SortHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.taggedBy
import com.zalsanex.zalsanex.helpers.setTaggedBy
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.TaggedBy
import com.zalsanex.zalsanex.model.filter.RequestCountry
import com.zalsanex.zalsanex.model.filter.RequestFilmMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestFilmPeriod
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomBackdrop
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomPoster
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFilmTV
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereInWatchlist
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereOwnership
import com.zalsanex.zalsanex.model.filter.RequestFilmWherePrivateNote
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereWatched
import com.zalsanex.zalsanex.model.filter.RequestGenre
import com.zalsanex.zalsanex.model.filter.RequestLanguage
import com.zalsanex.zalsanex.model.filter.RequestListWherePublished
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereCustomBackdrop
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereCustomPoster
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereFilmTV
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereInWatchlist
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereOwnership
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereRated
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereReleased
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereWatched
import com.zalsanex.zalsanex.model.filter.RequestMember
import com.zalsanex.zalsanex.model.filter.RequestRememberSort
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.builder.FilmCollectionRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.FilmContributionsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.ListEntriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.MemberFilmRelationshipRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.StoriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.WatchlistRequestBuilder
import com.zalsanex.zalsanex.services.Capabilities
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Takes the starting request, the filter types that must be hidden, and whether the fade-watched
 * toggle may be shown. Most row getters check disabledFilters first, so adding a type there
 * removes its row whatever the request supports.
 */
class FilterViewModel(
    initialRequest: RequestBuilder<*>,
    private val disabledFilters: List<FilterType>,
    val fadeWatchedEnabled: Boolean
) : ViewModel()
{

    // Stores the UI data (request state, fade watched state, and poster mode) required to display the filter state
    data class UIStateData(
        val request: RequestBuilder<*>,
        val currentFadeWatched: Boolean,
        val selectedPosterMode: PosterMode
    )

    // Wraps the state values required for display in the various filter panels. If a value is null, that filter is disabled or not applicable
    data class UIState(
        val rememberSort: Boolean? = null,
        val sort: FilterItem<String>? = null,
        val taggedBy: FilterItem<String>? = null,
        val fadeWatched: FilterItem<Boolean>? = null,
        val posterMode: FilterItem<String>? = null,
        val filmPeriod: FilterItem<String>? = null,
        val genre: FilterItem<String>? = null,
        val country: FilterItem<String>? = null,
        val language: FilterItem<String>? = null,
        val service: FilterItem<String>? = null,
        val released: FilterItem<String>? = null,
        val featureLength: FilterItem<String>? = null,
        val filmTV: FilterItem<String>? = null,
        val filmRelationshipStatus: FilterItem<String>? = null,
        val rated: FilterItem<String>? = null,
        val published: FilterItem<String>? = null,
        val memberName: String? = null,
        val watched: FilterItem<String>? = null,
        val watchlist: FilterItem<String>? = null,
        val ownership: FilterItem<String>? = null,
        val customised: FilterItem<String>? = null,
        val customisedBackdrop: FilterItem<String>? = null,
        val privateNote: FilterItem<String>? = null
    )

    // Release date selection passed to updateReleaseDate
    sealed interface NewReleaseDate {
        /**
         * Resets both the year and the decade to ReleaseDate.all.
         */
        data object Any : NewReleaseDate
        /**
         * The decade is used as both the title text and the numeric value of the new ReleaseDate;
         * for example, 1990 gives title "1990" with value 1990.
         */
        data class Decade(val decade: Int) : NewReleaseDate
        /**
         * Selects a single year and clears any decade.
         */
        data class Year(val year: Int) : NewReleaseDate
    }

    /**
     * The current request is replaced with a new instance on each update, so StateFlow's equality
     * check sees a change and emits.
     */
    private val _request = MutableStateFlow<RequestBuilder<*>>(initialRequest)
    /**
     * Seeded from the stored global preference. updateFadeWatched only changes this flow; nothing
     * in this class writes the value back to Data.
     */
    private val _currentFadeWatched = MutableStateFlow<Boolean>(Data.getBoolean("GLOBAL_FADE_WATCHED"))
    /**
     * Falls back to PosterMode.All when there is no current member account.
     */
    private val _selectedPosterMode = MutableStateFlow<PosterMode>(
        CurrentMemberManager.currentMemberAccount?.posterMode ?: PosterMode.All
    )
    /**
     * Created with the default capacity, so send suspends until a collector takes the event;
     * receiveAsFlow hands each event to a single collector once.
     */
    internal val _posterModeUpdatedEvent = Channel<FinishActivity>()

    /**
     * Snapshot of the flow's current value. getFadeWatchedItem reads this rather than the value
     * passed through combine.
     */
    val currentFadeWatched
        get() = _currentFadeWatched.value
    /**
     * Snapshot of the current builder, for callers that need the request outside the flow.
     */
    val request
        get() = _request.value
    /**
     * Snapshot read by getPosterModeItem and by updatePosterModeOnAccount when it builds the
     * settings request.
     */
    val selectedPosterMode
        get() = _selectedPosterMode.value
    /**
     * Collect this to react to a successful poster mode save; each event is consumed by the
     * collector that receives it.
     */
    val posterModeUpdatedEvent = _posterModeUpdatedEvent.receiveAsFlow()

    /**
     * combine emits whenever any of the three flows changes, but only the request is handed to
     * toUIState. The fade-watched and poster-mode rows read the current values through the
     * properties above, so those two flows act as triggers for a rebuild. The result is a cold
     * flow, so each collector runs its own combine.
     */
    val uiState =
        combine(
            _request,
            _currentFadeWatched,
            _selectedPosterMode
        )
    {
        // Aggregates the request data with other state data
            request,
            currentFadeWatched,
            selectedPosterMode
        ->
        UIStateData(
            request,
            currentFadeWatched,
            selectedPosterMode)
    }.map { it.request.toUIState() }

    companion object {
        /**
         * Log tag used for the fetch failure warnings below.
         */
        const val TAG = "FilterViewModel"

        /**
         * Builds a ViewModelProvider factory, so the three constructor arguments can be supplied
         * when the view model is obtained from a provider.
         */
        fun Factory(initialRequest: RequestBuilder<*>, disabledFilters: List<FilterType>, fadeWatchedEnabled: Boolean) = viewModelFactory {
            initializer {
                FilterViewModel(
                    initialRequest,
                    disabledFilters,
                    fadeWatchedEnabled)
            }
        }
    }

    init {
        // The lists are fetched only when the starting request supports the service filter. For
        // other requests, services and availabilityTypes stay empty, so getFilteredServices
        // returns an empty list and getHasAll compares against zero.
        if (initialRequest is RequestService)
        {
            loadFilmServiceList()
            loadAvailabilityTypesList()
        }
    }

    /**
     * Filled asynchronously by loadFilmServiceList. It is empty until that call succeeds, and it
     * stays unchanged after a failure or a non-200 response.
     */
    var services: List<Service> = emptyList()
    /**
     * Filled asynchronously by loadAvailabilityTypesList; getHasAll compares selections against
     * its size.
     */
    var availabilityTypes: List<AvailabilityType> = emptyList()

    // Creates a UIState via looking up the required strings for each known filter item
    internal fun RequestBuilder<*>.toUIState(): UIState {

        val rememberSort = (this as? RequestRememberSort)?.rememberSort
        val sort = (this as? RequestSort<*>)?.let { getItem(it) }
        val taggedBy = (this as? RequestTaggedBy)?.let { getItem(it) }
        // Fade watched and poster mode do not depend on the builder type; they are built from this
        // view model's own flags and flows.
        val fadeWatched = getFadeWatchedItem()
        val posterMode = getPosterModeItem()
        val filmPeriod = (this as? RequestFilmPeriod)?.let { getItem(it) }
        val genre = (this as? RequestGenre)?.let { getItem(it) }
        val country = (this as? RequestCountry)?.let { getItem(it) }
        val language = (this as? RequestLanguage)?.let { getItem(it) }
        val service = (this as? RequestService)?.let { getItem(it) }
        // These getters take the whole builder and match several interfaces themselves, because
        // film and log entry requests expose the same tri-state option through different
        // interfaces.
        val released = getReleasedItem(this)
        val featureLength = getFeatureLengthItem(this)
        val filmTV = getFilmTVItem(this)
        val filmRelationshipStatus = (this as? RequestFilmMemberRelationship)?.let { getItem(it) }
        val rated = (this as? RequestLogEntryWhereRated)?.let { getItem(it) }
        val published = (this as? RequestListWherePublished)?.let { getItem(it) }
        val memberName = (this as? RequestMember)?.memberShortName
        val watched = getWatchedItem(this)
        val watchlist = getWatchlistItem(this)
        val ownership = getOwnershipItem(this)
        val customised = getCustomisedItem(this)
        val customisedBackdrop = getCustomisedBackdropItem(this)
        val privateNote = getPrivateNote(this)

        return UIState(
            rememberSort = rememberSort,
            sort = sort,
            taggedBy = taggedBy,
            fadeWatched = fadeWatched,
            posterMode = posterMode,
            filmPeriod = filmPeriod,
            genre = genre,
            country = country,
            language = language,
            service = service,
            released = released,
            featureLength = featureLength,
            filmTV = filmTV,
            filmRelationshipStatus = filmRelationshipStatus,
            rated = rated,
            published = published,
            memberName = memberName,
            watched = watched,
            watchlist = watchlist,
            ownership = ownership,
            customised = customised,
            customisedBackdrop = customisedBackdrop,
            privateNote = privateNote
        )
    }

    /**
     * Chooses the row type. If Sort is disabled and SortByPopularity is not, the row is shown as
     * SortByPopularity. If both are disabled there is no row. If Sort is enabled it is used
     * whatever the other setting is. A request with no sort set also gives null rather than a
     * placeholder value.
     */
    private fun getItem(sort: RequestSort<*>): FilterItem<String>? {

        val type: FilterType

        if (disabledFilters.contains(FilterType.Sort) && !disabledFilters.contains(FilterType.SortByPopularity)) {
            type = FilterType.SortByPopularity
        }
        else if (disabledFilters.contains(FilterType.Sort)) {
            return null
        }
        else {
            type = FilterType.Sort
        }

        val label = type.label
        // The displayed value is SortHelper.fullLabel of the request's current sort.
        val value = sort.sort?.let {
            SortHelper.fullLabel(it)
        }
        return value?.let {
                FilterItem(type, label, it)
            }
    }

    /**
     * Hidden when disabled or when no tag code is set. A tag code whose taggedBy has no label also
     * gives null, through the early return on the value.
     */
    private fun getItem(taggedBy: RequestTaggedBy): FilterItem<String>? {

        val type = FilterType.TaggedBy

        return if (disabledFilters.contains(type) || (taggedBy.tagCode == null)) {
            null
        }
        else {
            val label = type.label
            val value = taggedBy.taggedBy?.label ?: return null
            FilterItem(type, label, value)
        }

    }

    /**
     * Shown only if FadeWatched is not disabled and the constructor allowed fade watched. The
     * value is the live Boolean flag rather than a text label.
     */
    private fun getFadeWatchedItem(): FilterItem<Boolean>? {

        val type = FilterType.FadeWatched

        return if (disabledFilters.contains(type) || !fadeWatchedEnabled) null
        else {
            val label = type.label
            val value = currentFadeWatched
            FilterItem(type, label, value)
        }

    }

    /**
     * The text comes from getLabel on the selected mode against the member's poster mode options;
     * with no account, the options list passed is empty.
     */
    private fun getPosterModeItem(): FilterItem<String>? {

        val type = FilterType.PosterMode
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val options = CurrentMemberManager.currentMemberAccount?.posterModeOptions ?: emptyList()
            val value = selectedPosterMode.getLabel(options)
            FilterItem(type, label, value)
        }

    }

    /**
     * The year takes precedence over the decade. A filmYear titled "1994" gives ("Year", "1994").
     * Otherwise a decade titled "1990" gives ("Decade", "1990s"). With both at ReleaseDate.all the
     * row is ("Year", "Any"). Unlike the other rows, the pair's first element replaces type.label
     * as the row label.
     */
    private fun getItem(filmPeriod: RequestFilmPeriod): FilterItem<String>? {

        val type = FilterType.FilmPeriod
        return if (disabledFilters.contains(type)) null
        else {
            val value: Pair<String, String> =
                if (filmPeriod.filmYear != ReleaseDate.all)
                    Pair("Year", filmPeriod.filmYear.title ?: "")
                else if (filmPeriod.filmDecade != ReleaseDate.all)
                    Pair("Decade", (filmPeriod.filmDecade.title ?: "") + "s")
                else
                    Pair("Year", "Any")

            FilterItem(type, value.first, value.second)
        }

    }

    /**
     * Null include and exclude sets are treated as empty. Included genres win when one name is
     * shown: include {Drama} shows "Drama", while include {} with exclude {Horror} shows "Not
     * Horror", and a genre without a name shows "Unknown". Two or more genres in total, such as
     * one included and one excluded, show the pluralized label with "Multiple".
     */
    private fun getItem(genre: RequestGenre): FilterItem<String>? {

        val type = FilterType.Genre
        return if (disabledFilters.contains(type)) null
        else {
            val includeGenre = genre.includeGenre ?: emptySet()
            val excludeGenre = genre.excludeGenre ?: emptySet()

            val genreCount = includeGenre.count() + excludeGenre.count()

            val firstItem =
                includeGenre.firstOrNull()?.name ?: excludeGenre.firstOrNull()?.name?.let { "Not $it" } ?: "Unknown"

            val tuple: Pair<String, String> =
                when (genreCount)
                {
                    0 -> Pair(type.label, "Any")
                    1 -> Pair(type.label, firstItem)
                    else -> Pair(StringTransformations.pluralize(type.label), "Multiple")
                }

            FilterItem(type, tuple.first, tuple.second)
        }

    }

    /**
     * With no country selected the value is "Any".
     */
    private fun getItem(country: RequestCountry): FilterItem<String>? {

        val type = FilterType.Country
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val value = country.country?.name ?: "Any"
            FilterItem(type, label, value)
        }

    }

    /**
     * With no language selected the value is "Any".
     */
    private fun getItem(language: RequestLanguage): FilterItem<String>? {

        val type = FilterType.Language
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val value = language.language?.name ?: "Any"
            FilterItem(type, label, value)
        }

    }

    /**
     * The cases are checked in order. unavailable == true shows "Unavailable". No service shows
     * "Any". A non-empty availability selection that is not all types shows the joined type
     * labels, followed by "on <name>" unless the service is my-services-all. Otherwise the row
     * shows the service name, or "Any" if it has none. For example, types [A, B] out of three
     * known types on service X give "A or B on X".
     */
    private fun getItem(request: RequestService): FilterItem<String>? {

        val type = FilterType.Service
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val value =
                if (request.unavailable == true) "Unavailable"
                else {
                    // Prefixes the availability types unless none or all of them are selected
                    request.service?.let { service ->
                        request.availabilityType?.takeIf { it.isNotEmpty() && !getHasAll(it) }?.let { availabilityType ->
                            "${label(availabilityType)} ${if (isSpecificService(service)) "on ${service.name}" else ""}"
                        } ?: service.name ?: "Any"
                    } ?: "Any"
                }
            FilterItem(type, label, value)
        }

    }

    /**
     * Matches the film and log entry variants of the released option and shows its label; a
     * builder implementing neither gives no row.
     */
    private fun getReleasedItem(request: RequestBuilder<*>): FilterItem<String>? {

        val type = FilterType.Released
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val value =
                when (request) {
                    is RequestFilmWhereReleased -> request.released.label
                    is RequestLogEntryWhereReleased -> request.released.label
                    else -> null
                } ?: return null
            FilterItem(type, label, value)
        }

    }

    /**
     * The same pattern as released, applied to the feature length option.
     */
    private fun getFeatureLengthItem(request: RequestBuilder<*>): FilterItem<String>? {

        val type = FilterType.FeatureLength
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val value =
                when (request) {
                    is RequestFilmWhereFeatureLength -> request.featureLength.label
                    is RequestLogEntryWhereFeatureLength -> request.featureLength.label
                    else -> null
                } ?: return null
            FilterItem(type, label, value)
        }

    }

    /**
     * The same pattern as released, applied to the film/TV option.
     */
    private fun getFilmTVItem(request: RequestBuilder<*>): FilterItem<String>? {

        val type = FilterType.FilmTV
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val value =
                when (request) {
                    is RequestFilmWhereFilmTV -> request.filmTV.label
                    is RequestLogEntryWhereFilmTV -> request.filmTV.label
                    else -> null
                } ?: return null
            FilterItem(type, label, value)
        }

    }

    /**
     * Also hidden when the request reports the relationship filter as unavailable. Four
     * relationships have fixed display strings and any other uses its enum name; with no
     * relationship set there is no row.
     */
    private fun getItem(request: RequestFilmMemberRelationship): FilterItem<String>? {

        val type = FilterType.FilmRelationshipStatus
        return if (disabledFilters.contains(type) || !request.isFilmRelationshipAvailable) null
        else {
            val label = type.label
            val value =
                if (request.filmRelationship == FilmMemberRelationship.Favorited) "Favorited"
                else if (request.filmRelationship == FilmMemberRelationship.Liked) "Liked"
                else if (request.filmRelationship == FilmMemberRelationship.Watched) "Watched"
                else if (request.filmRelationship == FilmMemberRelationship.InWatchlist) "In watchlist"
                else request.filmRelationship?.name ?: return null
            FilterItem(type, label, value)
        }

    }

    /**
     * A range label is built only when both bounds are set; otherwise the row shows rated.label.
     * The whole-number test is min * 2.0 % 2.0 == 0.0. For example, 3.0 gives 6.0 % 2.0 = 0, so it
     * shows as 3, while 3.5 gives 7.0 % 2.0 = 1.0, so it shows as 3.5. Equal bounds such as 1.0
     * and 1.0 give "1 star". Bounds 0.5 and 4.0 give "0.5 to 4" followed by the plural word.
     */
    private fun getItem(request: RequestLogEntryWhereRated): FilterItem<String>? {

        val type = FilterType.Rated
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val value =
                if (request.minRating != null && request.maxRating != null) {

                    val min = request.minRating!!
                    val isMinWhole = min * 2.0 % 2.0 == 0.0
                    val minLabel: Number = if (isMinWhole) min.toInt() else min

                    val max = request.maxRating!!
                    val isMaxWhole = max * 2.0 % 2.0 == 0.0
                    val maxLabel: Number = if (isMaxWhole) max.toInt() else max

                    val oneStarOnly = request.minRating == request.maxRating
                    val star = "star"
                    val stars = StringTransformations.pluralize(star)

                    // The singular word is used only when the compared label is the Int 1:
                    // minLabel for a single value, maxLabel for a range. So 0.5 to 1 ends in
                    // "star".
                    if (oneStarOnly)
                        "$minLabel ${if (minLabel == 1) star else stars}"
                    else
                        "$minLabel to $maxLabel ${if (maxLabel == 1) star else stars}"
                } else {
                    request.rated.label
                }
            FilterItem(type, label, value)
        }

    }

    /**
     * Hidden when disabled or when the request says publishing is unavailable; the value is the
     * title of the selected published option.
     */
    private fun getItem(request: RequestListWherePublished): FilterItem<String>? {

        val type = FilterType.Published
        return if (disabledFilters.contains(type) || !request.isPublishedAvailable) null
        else {
            val label = type.label
            val value = request.published.title
            FilterItem(type, label, value)
        }

    }

    /**
     * Unlike the other tri-state rows, the isWatchedAvailable flag on either interface can also
     * hide this row.
     */
    private fun getWatchedItem(request: RequestBuilder<*>): FilterItem<String>? {

        val type = FilterType.Watched
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val value =
                when (request) {
                    is RequestFilmWhereWatched -> if (request.isWatchedAvailable) request.watched.label else return null
                    is RequestLogEntryWhereWatched -> if (request.isWatchedAvailable) request.watched.label else return null
                    else -> null
                } ?: return null
            FilterItem(type, label, value)
        }

    }

    private fun getWatchlistItem(request: RequestBuilder<*>): FilterItem<String>? {

        val type = FilterType.Watchlist
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val value =
                when (request) {
                    is RequestFilmWhereInWatchlist -> request.inWatchlist.label
                    is RequestLogEntryWhereInWatchlist -> request.inWatchlist.label
                    else -> null
                } ?: return null
            FilterItem(type, label, value)
        }

    }

    /**
     * Hidden when the current member's status is MemberStatus.Member. With no current member the
     * comparison is false, so the row can still show.
     */
    private fun getOwnershipItem(request: RequestBuilder<*>): FilterItem<String>? {

        val type = FilterType.Ownership
        return if (disabledFilters.contains(type) || CurrentMemberManager.currentMember?.memberStatus == MemberStatus.Member) null
        else {
            val label = type.label
            val value =
                when (request) {
                    is RequestFilmWhereOwnership -> request.ownership.label
                    is RequestLogEntryWhereOwnership -> request.ownership.label
                    else -> null
                } ?: return null
            FilterItem(type, label, value)
        }

    }

    /**
     * Shown only when the current account's poster mode options include PosterMode.Yours. A
     * missing account or missing option list does not compare as true, which hides the row.
     */
    private fun getCustomisedItem(request: RequestBuilder<*>): FilterItem<String>? {

        val type = FilterType.Customised
        return if (disabledFilters.contains(type) ||
            CurrentMemberManager.currentMemberAccount?.posterModeOptions?.contains(PosterMode.Yours) != true) null
        else {
            val label = type.label
            val value =
                when (request) {
                    is RequestFilmWhereCustomPoster -> request.customised.label
                    is RequestLogEntryWhereCustomPoster -> request.customised.label
                    else -> null
                } ?: return null
            FilterItem(type, label, value)
        }

    }

    /**
     * The same pattern as released, applied to the custom backdrop option.
     */
    private fun getCustomisedBackdropItem(request: RequestBuilder<*>): FilterItem<String>? {

        val type = FilterType.CustomisedBackdrop
        return if (disabledFilters.contains(type)) null
        else {
            val label = type.label
            val value =
                when (request) {
                    is RequestFilmWhereCustomBackdrop -> request.customisedBackdrop.label
                    is RequestLogEntryWhereCustomBackdrop -> request.customisedBackdrop.label
                    else -> null
                } ?: return null
            FilterItem(type, label, value)
        }

    }

    /**
     * Requires the CanSeePrivateNotes capability. Only builders implementing
     * RequestFilmWherePrivateNote give a value, and there is no log entry variant here.
     */
    private fun getPrivateNote(request: RequestBuilder<*>): FilterItem<String>? {

        val type = FilterType.PrivateNote
        return if (disabledFilters.contains(type) || !Capabilities.get(MemberAccount.Capability.CanSeePrivateNotes)) null
        else {
            val label = type.label
            val value =
                when (request) {
                    is RequestFilmWherePrivateNote -> request.privateNote.label
                    else -> null
                } ?: return null
            FilterItem(type, label, value)
        }

    }

    /**
     * Runs in viewModelScope, so it is cancelled with the view model. Only a 200 response with
     * non-null items replaces services, and other statuses are ignored. On failure the system
     * status check runs and a warning is logged, leaving the list as it was.
     */
    private fun loadFilmServiceList() {
        viewModelScope.launch {
            ZalsanexAPIManager.shared().filmsAPI.getFilmServiceList()
                .onSuccess { response ->
                    when (response) {
                        is FilmsApi.GetFilmServiceListResponseStatus._200 -> response.value.items?.let {
                            services = it
                        }
                    }
                }
                .onFailure {
                    SystemStatusManager.checkStatus()
                    Log.w(TAG, "Error fetching film service list".withError(it))
                }
        }
    }

    /**
     * Works like loadFilmServiceList but fills availabilityTypes, which the service row's "all
     * selected" test depends on.
     */
    private fun loadAvailabilityTypesList() {
        viewModelScope.launch {
            ZalsanexAPIManager.shared().filmsAPI.getAvailabilityTypesList()
                .onSuccess { response ->
                    when (response) {
                        is FilmsApi.GetAvailabilityTypesListResponseStatus._200 -> response.value.items?.let {
                            availabilityTypes = it
                        }
                    }
                }
                .onFailure {
                    SystemStatusManager.checkStatus()
                    Log.w(TAG, "Error fetching film availability types list".withError(it))
                }
        }
    }

    /**
     * Sends the selected mode's code as a member settings update. The FinishActivity event is sent
     * only when the call succeeds, and a failed update sends nothing. The request object is built
     * before the launch, so a mode changed while the call is in flight is not included.
     */
    fun updatePosterModeOnAccount() {

        val request = MemberSettingsUpdateRequest(
            posterMode = selectedPosterMode.code
        )

        viewModelScope.launch {
            ZalsanexAPIManager.shared().meAPI.update(request).onSuccess {
                _posterModeUpdatedEvent.send(FinishActivity)
            }
        }

    }

    fun updateSort(sort: PaginatedRequestSort) {
        // MutableStateFlow.update may rerun its lambda if another update changed the value at the
        // same time, so these lambdas only build a new value and do nothing else.
        _request.update {
            // Each branch casts the sort to the subtype that builder expects, so passing a sort of
            // another kind throws ClassCastException; any other builder is left unchanged.
            when (it)
            {
                is FilmContributionsRequestBuilder -> it.copy(
                    sort = sort as PaginatedRequestSort.ContributionsSort
                )
                is FilmsRequestBuilder -> it.copy(
                    sort = sort as PaginatedRequestSort.FilmsSort
                )
                is ListEntriesRequestBuilder -> it.copy(
                    sort = sort as PaginatedRequestSort.GetEntriesSort
                )
                is ListsRequestBuilder -> it.copy(
                    sort = sort as PaginatedRequestSort.ListsSort
                )
                is LogEntriesRequestBuilder -> it.copy(
                    sort = sort as PaginatedRequestSort.GetLogEntriesSort
                )
                is MemberFilmRelationshipRequestBuilder -> it.copy(
                    sort = sort as PaginatedRequestSort.MembersSort
                )
                is MembersRequestBuilder -> it.copy(
                    sort = sort as PaginatedRequestSort.MembersSort
                )
                is StoriesRequestBuilder -> it.copy(
                    sort = sort as PaginatedRequestSort.StoriesSort
                )
                is WatchlistRequestBuilder -> it.copy(
                    sort = sort as PaginatedRequestSort.WatchlistSort
                )
                is FilmCollectionRequestBuilder -> it.copy(
                    sort = sort as PaginatedRequestSort.CollectionDetailsSort
                )
                else -> it
            }
        }
    }

    /**
     * Changes only the in-memory flag; uiState re-emits so the fade-watched row reflects it.
     */
    fun updateFadeWatched(fadeWatched: Boolean) {
        _currentFadeWatched.value = fadeWatched
    }

    /**
     * The current request must implement RequestTaggedBy, or the cast throws ClassCastException.
     * The result of setTaggedBy is cast back to RequestBuilder so it can be stored in the flow.
     */
    fun updatedTaggedBy(taggedBy: TaggedBy) {
        _request.update {
            (it as RequestTaggedBy).setTaggedBy(taggedBy) as RequestBuilder<*>
        }
    }

    /**
     * Changes only the local selection; updatePosterModeOnAccount must be called to save it to the
     * account.
     */
    fun updatePosterMode(mode: PosterMode) {
        _selectedPosterMode.value = mode
    }

    /**
     * Only list entries and watchlist builders carry rememberSort; for any other builder the call
     * has no effect.
     */
    fun updateRememberSort(rememberSort: Boolean) {
        _request.update {
            when (it)
            {
                is ListEntriesRequestBuilder -> it.copy(
                    rememberSort = rememberSort
                )
                is WatchlistRequestBuilder -> it.copy(
                    rememberSort = rememberSort
                )
                else -> it
            }
        }
    }

    /**
     * Each listed builder is copied first, so the change below lands on a new instance. The object
     * still held in the flow stays as it was, and the changed copy compares unequal, so uiState
     * emits. A builder outside this list is returned as the same object and changed in place if it
     * implements RequestFilmPeriod.
     */
    fun updateReleaseDate(releaseDate: FilterViewModel.NewReleaseDate) {
        _request.update {
            val updated: RequestBuilder<*> = when (it)
            {
                is FilmContributionsRequestBuilder -> it.copy()
                is FilmsRequestBuilder -> it.copy()
                is ListEntriesRequestBuilder -> it.copy()
                is ListsRequestBuilder -> it.copy()
                is LogEntriesRequestBuilder -> it.copy()
                is MemberFilmRelationshipRequestBuilder -> it.copy()
                is MembersRequestBuilder -> it.copy()
                is StoriesRequestBuilder -> it.copy()
                is WatchlistRequestBuilder -> it.copy()
                is FilmCollectionRequestBuilder -> it.copy()
                else -> it
            }
            (updated as? RequestFilmPeriod)?.apply {
                // Each branch sets one field and resets the other to ReleaseDate.all, so after
                // this method at most one of year and decade is set. This matches the year-first
                // precedence in the film period row.
                when (releaseDate) {
                    FilterViewModel.NewReleaseDate.Any -> {
                        filmDecade = ReleaseDate.all
                        filmYear = ReleaseDate.all
                    }
                    is FilterViewModel.NewReleaseDate.Decade -> {
                        filmDecade = ReleaseDate(releaseDate.decade.toString(), releaseDate.decade, true)
                        filmYear = ReleaseDate.all
                    }
                    is FilterViewModel.NewReleaseDate.Year -> {
                        filmDecade = ReleaseDate.all
                        filmYear = ReleaseDate(releaseDate.year.toString(), releaseDate.year, false)
                    }
                }
            }
            updated
        }
    }

    /**
     * Null sets are accepted; the genre row treats them as empty and shows "Any" when both are
     * null or empty.
     */
    fun updateGenres(includeGenre: Set<Genre>?, excludeGenre: Set<Genre>?) {
        _request.update {
            when (it)
            {
                is FilmContributionsRequestBuilder -> it.copy(includeGenre = includeGenre, excludeGenre = excludeGenre)
                is FilmsRequestBuilder -> it.copy(includeGenre = includeGenre, excludeGenre = excludeGenre)
                is ListEntriesRequestBuilder -> it.copy(includeGenre = includeGenre, excludeGenre = excludeGenre)
                is LogEntriesRequestBuilder -> it.copy(includeGenre = includeGenre, excludeGenre = excludeGenre)
                is WatchlistRequestBuilder -> it.copy(includeGenre = includeGenre, excludeGenre = excludeGenre)
                else -> it
            }
        }
    }

    /**
     * A null country clears the filter, and its row then shows "Any".
     */
    fun updateCountry(country: Country?) {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(country = country)
                is FilmsRequestBuilder -> it.copy(country = country)
                is ListEntriesRequestBuilder -> it.copy(country = country)
                is LogEntriesRequestBuilder -> it.copy(country = country)
                is WatchlistRequestBuilder -> it.copy(country = country)
                else -> it
            }
        }
    }

    /**
     * A null language clears the filter, and its row then shows "Any".
     */
    fun updateLanguage(language: Language?) {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(language = language)
                is FilmsRequestBuilder -> it.copy(language = language)
                is ListEntriesRequestBuilder -> it.copy(language = language)
                is LogEntriesRequestBuilder -> it.copy(language = language)
                is WatchlistRequestBuilder -> it.copy(language = language)
                else -> it
            }
        }
    }

    /**
     * Copies six service-related fields from the given request onto the current builder; any other
     * fields of serviceRequest are ignored. Builders not listed here keep their state.
     */
    fun updateService(serviceRequest: RequestService) {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(
                    service = serviceRequest.service,
                    availabilityType = serviceRequest.availabilityType,
                    exclusive = serviceRequest.exclusive,
                    unavailable = serviceRequest.unavailable,
                    includeOwned = serviceRequest.includeOwned,
                    negate = serviceRequest.negate
                )
                is FilmsRequestBuilder -> it.copy(
                    service = serviceRequest.service,
                    availabilityType = serviceRequest.availabilityType,
                    exclusive = serviceRequest.exclusive,
                    unavailable = serviceRequest.unavailable,
                    includeOwned = serviceRequest.includeOwned,
                    negate = serviceRequest.negate
                )
                is ListEntriesRequestBuilder -> it.copy(
                    service = serviceRequest.service,
                    availabilityType = serviceRequest.availabilityType,
                    exclusive = serviceRequest.exclusive,
                    unavailable = serviceRequest.unavailable,
                    includeOwned = serviceRequest.includeOwned,
                    negate = serviceRequest.negate
                )
                is LogEntriesRequestBuilder -> it.copy(
                    service = serviceRequest.service,
                    availabilityType = serviceRequest.availabilityType,
                    exclusive = serviceRequest.exclusive,
                    unavailable = serviceRequest.unavailable,
                    includeOwned = serviceRequest.includeOwned,
                    negate = serviceRequest.negate
                )
                is WatchlistRequestBuilder -> it.copy(
                    service = serviceRequest.service,
                    availabilityType = serviceRequest.availabilityType,
                    exclusive = serviceRequest.exclusive,
                    unavailable = serviceRequest.unavailable,
                    includeOwned = serviceRequest.includeOwned,
                    negate = serviceRequest.negate
                )
                else -> it
            }
        }
    }

    /**
     * Advances released to its next option, so repeated calls step through the choices one at a
     * time.
     */
    fun updateReleased() {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(released = it.released.next)
                is FilmsRequestBuilder -> it.copy(released = it.released.next)
                is ListEntriesRequestBuilder -> it.copy(released = it.released.next)
                is LogEntriesRequestBuilder -> it.copy(released = it.released.next)
                is WatchlistRequestBuilder -> it.copy(released = it.released.next)
                else -> it
            }
        }
    }

    /**
     * Steps the feature length option to its next value on each call.
     */
    fun updateFeatureLength() {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(featureLength = it.featureLength.next)
                is FilmsRequestBuilder -> it.copy(featureLength = it.featureLength.next)
                is ListEntriesRequestBuilder -> it.copy(featureLength = it.featureLength.next)
                is LogEntriesRequestBuilder -> it.copy(featureLength = it.featureLength.next)
                is WatchlistRequestBuilder -> it.copy(featureLength = it.featureLength.next)
                else -> it
            }
        }
    }

    /**
     * Steps the film/TV option to its next value on each call.
     */
    fun updateFilmTV() {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(filmTV = it.filmTV.next)
                is FilmsRequestBuilder -> it.copy(filmTV = it.filmTV.next)
                is ListEntriesRequestBuilder -> it.copy(filmTV = it.filmTV.next)
                is LogEntriesRequestBuilder -> it.copy(filmTV = it.filmTV.next)
                is WatchlistRequestBuilder -> it.copy(filmTV = it.filmTV.next)
                else -> it
            }
        }
    }

    /**
     * Only log entry builders take a rating. The minimum, maximum and rated fields are copied from
     * the passed builder, which serves only to carry these three values.
     */
    fun updateRated(builder: LogEntriesRequestBuilder) {
        _request.update {
            when (it) {
                is LogEntriesRequestBuilder -> it.copy(minRating = builder.minRating, maxRating = builder.maxRating, rated = builder.rated)
                else -> it
            }
        }
    }

    /**
     * Steps the watched option to its next value on each call.
     */
    fun updateWatched() {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(watched = it.watched.next)
                is FilmsRequestBuilder -> it.copy(watched = it.watched.next)
                is ListEntriesRequestBuilder -> it.copy(watched = it.watched.next)
                is LogEntriesRequestBuilder -> it.copy(watched = it.watched.next)
                is WatchlistRequestBuilder -> it.copy(watched = it.watched.next)
                else -> it
            }
        }
    }

    /**
     * Steps the watchlist option to its next value on each call.
     */
    fun updateWatchlist() {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(inWatchlist = it.inWatchlist.next)
                is FilmsRequestBuilder -> it.copy(inWatchlist = it.inWatchlist.next)
                is ListEntriesRequestBuilder -> it.copy(inWatchlist = it.inWatchlist.next)
                is LogEntriesRequestBuilder -> it.copy(inWatchlist = it.inWatchlist.next)
                is WatchlistRequestBuilder -> it.copy(inWatchlist = it.inWatchlist.next)
                else -> it
            }
        }
    }

    /**
     * Steps the ownership option to its next value on each call.
     */
    fun updateOwnership() {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(ownership = it.ownership.next)
                is FilmsRequestBuilder -> it.copy(ownership = it.ownership.next)
                is ListEntriesRequestBuilder -> it.copy(ownership = it.ownership.next)
                is LogEntriesRequestBuilder -> it.copy(ownership = it.ownership.next)
                is WatchlistRequestBuilder -> it.copy(ownership = it.ownership.next)
                else -> it
            }
        }
    }

    /**
     * Steps the custom poster option to its next value on each call.
     */
    fun updateCustomisedPoster() {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(customised = it.customised.next)
                is FilmsRequestBuilder -> it.copy(customised = it.customised.next)
                is ListEntriesRequestBuilder -> it.copy(customised = it.customised.next)
                is LogEntriesRequestBuilder -> it.copy(customised = it.customised.next)
                is WatchlistRequestBuilder -> it.copy(customised = it.customised.next)
                else -> it
            }
        }
    }

    /**
     * Steps the custom backdrop option to its next value on each call.
     */
    fun updateCustomisedBackdrop() {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(customisedBackdrop = it.customisedBackdrop.next)
                is FilmsRequestBuilder -> it.copy(customisedBackdrop = it.customisedBackdrop.next)
                is ListEntriesRequestBuilder -> it.copy(customisedBackdrop = it.customisedBackdrop.next)
                is LogEntriesRequestBuilder -> it.copy(customisedBackdrop = it.customisedBackdrop.next)
                is WatchlistRequestBuilder -> it.copy(customisedBackdrop = it.customisedBackdrop.next)
                else -> it
            }
        }
    }

    /**
     * Passing null clears the relationship, which makes its row disappear.
     */
    fun updateFilmRelationshipStatus(filmRelationshipStatus: FilmMemberRelationship?) {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(filmRelationship = filmRelationshipStatus)
                is FilmsRequestBuilder -> it.copy(filmRelationship = filmRelationshipStatus)
                is ListEntriesRequestBuilder -> it.copy(filmRelationship = filmRelationshipStatus)
                is LogEntriesRequestBuilder -> it.copy(filmRelationship = filmRelationshipStatus)
                is MemberFilmRelationshipRequestBuilder -> it.copy(filmRelationship = filmRelationshipStatus)
                is MembersRequestBuilder -> it.copy(filmRelationship = filmRelationshipStatus)
                is WatchlistRequestBuilder -> it.copy(filmRelationship = filmRelationshipStatus)
                else -> it
            }
        }
    }

    /**
     * Only lists builders carry the published option; any other builder is returned unchanged.
     */
    fun updatedPublished(published: RequestListWherePublished.Published) {
        _request.update {
            when (it) {
                is ListsRequestBuilder -> it.copy(published = published)
                else -> it
            }
        }
    }

    /**
     * Log entry builders are not in this list, which matches the private note row reading only
     * RequestFilmWherePrivateNote.
     */
    fun updatePrivateNote() {
        _request.update {
            when (it) {
                is FilmContributionsRequestBuilder -> it.copy(privateNote = it.privateNote.next)
                is FilmsRequestBuilder -> it.copy(privateNote = it.privateNote.next)
                is ListEntriesRequestBuilder -> it.copy(privateNote = it.privateNote.next)
                is WatchlistRequestBuilder -> it.copy(privateNote = it.privateNote.next)
                else -> it
            }
        }
    }

    /**
     * Removes services whose id matches one of these three. A null id is compared as an empty
     * string, so it is kept. The result is empty until loadFilmServiceList has succeeded.
     */
    fun getFilteredServices(): List<Service> {
        val otherLetterboxIDs = listOf("my-services-buy", "my-services-rent", "my-services-stream")
        return services.filter { !otherLetterboxIDs.contains(it.id.orEmpty()) }
    }

    // Whether the service is a specific one rather than 'my-services-all'
    private fun isSpecificService(service: Service): Boolean {
        return service.id != "my-services-all"
    }

    // Whether every known availability type is selected
    private fun getHasAll(request: List<AvailabilityType>): Boolean {
        // Only sizes are compared. A selection with as many entries as the loaded list counts as
        // all, while a non-empty selection never counts as all before the list has loaded.
        return request.size == availabilityTypes.size
    }

    // Joins the availability type labels into a readable list
    private fun label(request: List<AvailabilityType>): String {
        // Builds the text recursively. For [A, B, C] it returns "A, " + label([B, C]), which gives
        // "A, B or C". A single entry gives its label alone, and an empty list gives "".
        return when (request.size) {
            0 -> ""
            1 -> "${request.first().label}"
            2 -> "${request.first().label} or ${request.last().label}"
            else -> "${request.first().label}, ${label(request.drop(1))}"
        }
    }

    /**
     * Event sent through posterModeUpdatedEvent after the account's poster mode update succeeds.
     */
    data object FinishActivity

}
