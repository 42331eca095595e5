/*
 * Holds a mutable, serializable set of filter and sort choices for a list of film contributions
 * and turns them into a FilmContributionsRequest. Callers set fields through the many Request*
 * interfaces the class implements. build() then reads the current values, gathers the nine
 * film-where enums into a set of FilmWhereClause, and maps the rest to codes and ids in
 * ContributorsApi.ContributionsQueryParams. sortGroups and popularityGroups describe the sort
 * choices on offer and are rebuilt on every read. Friend options read as null unless the matching
 * member or tagger id is set.
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.ContributorsApi
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributionsSort
import com.zalsanex.api.model.Country
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.Language
import com.zalsanex.api.model.Minigenre
import com.zalsanex.api.model.Nanogenre
import com.zalsanex.api.model.Service
import com.zalsanex.api.model.Theme
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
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
import com.zalsanex.zalsanex.model.filter.RequestIncludeFriends
import com.zalsanex.zalsanex.model.filter.RequestLanguage
import com.zalsanex.zalsanex.model.filter.RequestMember
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.RequestTheme
import com.zalsanex.zalsanex.model.filter.SortGroup
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.services.CurrentMemberManager

import kotlinx.serialization.Serializable

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * private _includeFriends and _includeTaggerFriends backing values, so two builders that differ
 * only in a hidden friend setting are not equal.
 */
@Serializable
data class FilmContributionsRequestBuilder(
    override var memberId: String? = null,
    override var memberShortName: String? = null,
    var ownerId: String? = null,
    var ownerShortName: String? = null,
    override var service: Service? = null,
    override var availabilityType: List<AvailabilityType>? = null,
    override var exclusive: Boolean? = null,
    override var unavailable: Boolean? = null,
    override var includeOwned: Boolean? = null,
    override var negate: Boolean? = null,
    override var includeGenre: Set<Genre>? = null,
    override var excludeGenre: Set<Genre>? = null,
    override var country: Country? = null,
    override var language: Language? = null,
    override var featureLength: RequestFilmWhereFeatureLength.FeatureLength = RequestFilmWhereFeatureLength.FeatureLength.All,
    override var inWatchlist: RequestFilmWhereInWatchlist.InWatchlist = RequestFilmWhereInWatchlist.InWatchlist.All,
    override var ownership: RequestFilmWhereOwnership.Ownership = RequestFilmWhereOwnership.Ownership.All,
    override var watched: RequestFilmWhereWatched.Watched = RequestFilmWhereWatched.Watched.All,
    override var released: RequestFilmWhereReleased.Released = RequestFilmWhereReleased.Released.All,
    override var customised: RequestFilmWhereCustomPoster.Customised = RequestFilmWhereCustomPoster.Customised.All,
    override var customisedBackdrop: RequestFilmWhereCustomBackdrop.CustomisedBackdrop = RequestFilmWhereCustomBackdrop.CustomisedBackdrop.All,
    override var filmTV: RequestFilmWhereFilmTV.FilmTV = RequestFilmWhereFilmTV.FilmTV.All,
    override var privateNote: RequestFilmWherePrivateNote.PrivateNote = RequestFilmWherePrivateNote.PrivateNote.All,
    private var _includeFriends: IncludeFriends? = null,
    override var filmDecade: ReleaseDate = ReleaseDate.all,
    override var filmYear: ReleaseDate = ReleaseDate.all,
    override var filmRelationship: FilmMemberRelationship? = null,
    override var  sort: PaginatedRequestSort.ContributionsSort? = null,
    override var tagCode: String? = null,
    override var taggerId: String? = null,
    private var _includeTaggerFriends: IncludeFriends? = null,
    override var minigenre: Minigenre? = null,
    override var nanogenre: Nanogenre? = null,
    override var theme: Theme? = null,
    var similarTo: String? = null,
    var type: ContributionType? = null,
) : java.io.Serializable, RequestSort<PaginatedRequestSort.ContributionsSort>, RequestMember, RequestGenre, RequestCountry,
    RequestLanguage, RequestService, RequestFilmWhereFeatureLength, RequestFilmWhereFilmTV,
    RequestFilmWherePrivateNote, RequestFilmWhereInWatchlist, RequestFilmWhereOwnership,
    RequestFilmWhereCustomPoster, RequestFilmWhereCustomBackdrop, RequestFilmWhereWatched,
    RequestFilmWhereReleased, RequestIncludeFriends, RequestFilmPeriod,
    RequestFilmMemberRelationship, RequestTaggedBy, RequestTheme,
    RequestBuilder<AbstractPaginatedRequest.FilmContributionsRequest>,
    SortGroupable<PaginatedRequestSort.ContributionsSort> {

    // Supplies the default sort only at construction; assigning null to sort later is kept, and
    // build() then passes a null sort.
    init {
        if (sort == null) {
            sort = PaginatedRequestSort.ContributionsSort(ContributionsSort.FilmPopularity)
        }
    }

    // A stored value survives while memberId is null and shows up again once a member is set,
    // because the setter always writes the backing field.
    override var includeFriends: IncludeFriends?
        get() {
            // With no member there is no friends scope to report, so null is returned whatever was
            // stored.
            if (memberId == null) return null
            // Example: memberId = "m" with nothing stored reads as IncludeFriends.None rather than
            // null.
            return _includeFriends ?: IncludeFriends.None
        }
        set(value) {
            _includeFriends = value
        }

    // Same pattern as includeFriends, gated on taggerId instead of memberId.
    override var includeTaggerFriends: IncludeFriends?
        get() {
            if (taggerId == null) return null
            return _includeTaggerFriends ?: IncludeFriends.None
        }
        set(value) {
            _includeTaggerFriends = value
        }

    // Built fresh on every read, so the result tracks the current sign-in state. The order is
    // first group, release date, optional own rating, average rating, then duration, with two
    // sorts in each group.
    override val sortGroups: List<SortGroup<PaginatedRequestSort.ContributionsSort>>
        get() {
            val groups = mutableListOf<SortGroup<PaginatedRequestSort.ContributionsSort>>()
            groups += SortGroup(
                SortGroup.Category.FirstGroup,
                listOf(
                    PaginatedRequestSort.ContributionsSort(ContributionsSort.FilmName),
                    PaginatedRequestSort.ContributionsSort(ContributionsSort.Billing),
                )
            )
            groups += SortGroup(
                SortGroup.Category.ReleaseDate,
                listOf(
                    PaginatedRequestSort.ContributionsSort(ContributionsSort.ReleaseDateLatestFirst),
                    PaginatedRequestSort.ContributionsSort(ContributionsSort.ReleaseDateEarliestFirst),
                )
            )
            // The authenticated-member rating sorts are offered only when CurrentMemberManager has
            // a member id, so the list has five groups when signed in and four otherwise.
            if (CurrentMemberManager.memberId != null) {
                val ratingSortGroup = SortGroup(
                    SortGroup.Category.AuthenticatedMemberRating,
                    listOf(
                        PaginatedRequestSort.ContributionsSort(ContributionsSort.AuthenticatedMemberRatingHighToLow),
                        PaginatedRequestSort.ContributionsSort(ContributionsSort.AuthenticatedMemberRatingLowToHigh),
                    )
                )
                groups += ratingSortGroup
            }
            groups += SortGroup(
                SortGroup.Category.AverageRating,
                listOf(
                    PaginatedRequestSort.ContributionsSort(ContributionsSort.AverageRatingHighToLow),
                    PaginatedRequestSort.ContributionsSort(ContributionsSort.AverageRatingLowToHigh),
                )
            )
            groups += SortGroup(
                SortGroup.Category.FilmDuration,
                listOf(
                    PaginatedRequestSort.ContributionsSort(ContributionsSort.FilmDurationShortestFirst),
                    PaginatedRequestSort.ContributionsSort(ContributionsSort.FilmDurationLongestFirst),
                )
            )
            return groups
        }

    // Returns one collection titled Film holding a single group. That group includes
    // FilmPopularity, the default set in init.
    override val popularityGroups: List<PopularitySortGroupCollection<PaginatedRequestSort.ContributionsSort>>
        get() {
            val groups = mutableListOf<SortGroup<PaginatedRequestSort.ContributionsSort>>()
            // The four popularity variants are wrapped in PaginatedRequestSort.ContributionsSort
            // in the listed order: all time, then week, month and year.
            groups += SortGroup(
                SortGroup.Category.FilmPopularity,
                listOf(
                    ContributionsSort.FilmPopularity,
                    ContributionsSort.FilmPopularityThisWeek,
                    ContributionsSort.FilmPopularityThisMonth,
                    ContributionsSort.FilmPopularityThisYear,
                ).map { PaginatedRequestSort.ContributionsSort(it) },
            )

            return listOf(
                PopularitySortGroupCollection(
                    PopularitySortGroupCollection.Title.Film,
                    groups,
                )
            )
        }

    // Constant result that ignores every field, including filmRelationship.
    override val isFilmRelationshipAvailable: Boolean
        get() = false

    // Constant true, whatever the current member or filters are.
    override val isWatchedAvailable: Boolean
        get() = true

    // Reads the builder's current state without changing it, so it can be called repeatedly and
    // each call gives a new request.
    override fun build(): AbstractPaginatedRequest.FilmContributionsRequest {
        // Using a set means two enums that yield an equal clause add only one entry.
        val filters = mutableSetOf<FilmWhereClause>()
        // Each enum exposes a nullable value. A null value, such as an entry with no clause behind
        // it, adds nothing to the filter set.
        featureLength.value?.let(filters::add)
        filmTV.value?.let(filters::add)
        inWatchlist.value?.let(filters::add)
        ownership.value?.let(filters::add)
        customised.value?.let(filters::add)
        customisedBackdrop.value?.let(filters::add)
        watched.value?.let(filters::add)
        released.value?.let(filters::add)
        privateNote.value?.let(filters::add)

        // Model objects become plain keys: theme, genre and country values become codes or ids,
        // and genre ids are collected into sets. availabilityType is mapped to keys and
        // deduplicated, so two entries with the same key send it once. includeFriends and
        // includeTaggerFriends go through the getters, so they are null when memberId or taggerId
        // is null.
        val params = ContributorsApi.ContributionsQueryParams(
            "",
            theme = theme?.code,
            minigenre = minigenre?.code,
            nanogenre = nanogenre?.code,
            includeGenre = includeGenre?.map { it.id }?.toSet(),
            excludeGenre = excludeGenre?.map { it.id }?.toSet(),
            country = country?.code,
            language = language?.code,
            decade = filmDecade.value,
            year = filmYear.value,
            service = service?.id,
            availabilityType = availabilityType?.map { it.key }?.distinct(),
            exclusive = exclusive,
            unavailable = unavailable,
            includeOwned = includeOwned,
            negate = negate,
            where = filters,
            member = memberId,
            memberRelationship = filmRelationship,
            includeFriends = includeFriends,
            tag = tagCode,
            tagger = taggerId,
            includeTaggerFriends = includeTaggerFriends,
            sort = sort?.value,
            type = type,
        )
        // The query params are wrapped unchanged in the paginated request type.
        return AbstractPaginatedRequest.FilmContributionsRequest(params)
    }
}
