/*
 * Holds every filter and sort choice for one film collection's details as mutable, serializable
 * state, and turns it into a paginated details request. Screens can read and write the properties
 * through the many Request* interfaces it implements. sortGroups and popularityGroups offer the
 * sort options, and these depend on the current member's sign-in state. build() reads the current
 * values without changing them and converts each one into the API's query parameters. It can be
 * called again after edits.
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.FilmCollectionsApi
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Country
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.GetFilmCollectionDetailsSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.Language
import com.zalsanex.api.model.Minigenre
import com.zalsanex.api.model.Nanogenre
import com.zalsanex.api.model.Service
import com.zalsanex.api.model.Theme
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest.FilmCollectionDetailsRequest
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort.CollectionDetailsSort
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.RequestCountry
import com.zalsanex.zalsanex.model.filter.RequestFilmMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestFilmPeriod
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomBackdrop
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomBackdrop.CustomisedBackdrop
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomPoster
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomPoster.Customised
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFeatureLength.FeatureLength
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFilmTV
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFilmTV.FilmTV
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereInWatchlist
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereInWatchlist.InWatchlist
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereOwnership
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereOwnership.Ownership
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased.Released
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereWatched
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereWatched.Watched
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
 * As a data class, equality and copy() cover every constructor property. Enum-style filters
 * default to All and the rest default to null, which build() either passes through as null or
 * leaves out of the where set. Both kotlinx and java.io serialization are declared, so the builder
 * can be stored or passed as a whole.
 */
@Serializable
data class FilmCollectionRequestBuilder(
    var collectionId: String? = null,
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
    override var featureLength: FeatureLength = FeatureLength.All,
    override var inWatchlist: InWatchlist = InWatchlist.All,
    override var ownership: Ownership = Ownership.All,
    override var watched: Watched = Watched.All,
    override var released: Released = Released.All,
    override var customised: Customised = Customised.All,
    override var customisedBackdrop: CustomisedBackdrop = CustomisedBackdrop.All,
    override var filmTV: FilmTV = FilmTV.All,
    override var filmDecade: ReleaseDate = ReleaseDate.all,
    override var filmYear: ReleaseDate = ReleaseDate.all,
    override var filmRelationship: FilmMemberRelationship? = null,
    override var sort: CollectionDetailsSort? = null,
    override var tagCode: String? = null,
    override var taggerId: String? = null,
    override var minigenre: Minigenre? = null,
    override var nanogenre: Nanogenre? = null,
    override var theme: Theme? = null,
    override var includeFriends: IncludeFriends? = null,
    override var memberId: String? = null,
    override var memberShortName: String? = null,
    override var includeTaggerFriends: IncludeFriends? = null,
) : java.io.Serializable,
    RequestSort<CollectionDetailsSort>,
    RequestMember,
    RequestGenre,
    RequestCountry,
    RequestLanguage,
    RequestService,
    RequestFilmWhereFeatureLength,
    RequestFilmWhereFilmTV,
    RequestFilmWhereInWatchlist,
    RequestFilmWhereOwnership,
    RequestFilmWhereCustomPoster,
    RequestFilmWhereCustomBackdrop,
    RequestFilmWhereWatched,
    RequestFilmWhereReleased,
    RequestIncludeFriends,
    RequestFilmPeriod,
    RequestFilmMemberRelationship,
    RequestTaggedBy,
    RequestTheme,
    RequestBuilder<FilmCollectionDetailsRequest>,
    SortGroupable<CollectionDetailsSort> {


    // This runs after the constructor properties are assigned, so a sort passed in is kept and
    // only a missing one becomes FilmPopularity. Because sort is a var, it can still be set to
    // null later.
    init {
        sort = sort ?: CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmPopularity)
    }

    // These are constant answers for this request type. The relationship filter is reported as not
    // offered, and the watched filter as offered.
    override val isFilmRelationshipAvailable: Boolean
        get() = false

    override val isWatchedAvailable: Boolean
        get() = true

    // This is a computed getter that builds a new list on every read, so it reflects the member
    // state at the moment it is read rather than at construction.
    override val sortGroups: List<SortGroup<CollectionDetailsSort>>
        get() {
            val groups: MutableList<SortGroup<CollectionDetailsSort>> = mutableListOf()

            // The first group holds only the name sort.
            val firstSortGroup: MutableList<CollectionDetailsSort> = mutableListOf()
            firstSortGroup.add(CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmName))
            groups.add(SortGroup(SortGroup.Category.FirstGroup, firstSortGroup))

            groups.add(
                SortGroup(
                    SortGroup.Category.ReleaseDate,
                    listOf(
                        CollectionDetailsSort(GetFilmCollectionDetailsSort.ReleaseDateLatestFirst),
                        CollectionDetailsSort(GetFilmCollectionDetailsSort.ReleaseDateEarliestFirst),
                    ))
            )

            groups.add(
                SortGroup(
                    SortGroup.Category.AverageRating,
                    listOf(
                        CollectionDetailsSort(GetFilmCollectionDetailsSort.AverageRatingHighToLow),
                        CollectionDetailsSort(GetFilmCollectionDetailsSort.AverageRatingLowToHigh),
                    ))
            )

            // This checks memberId directly. A signed-in member gets five groups in the order
            // FirstGroup, ReleaseDate, AverageRating, AuthenticatedMemberRating, FilmDuration.
            // Without a member there are four groups, and AverageRating is followed directly by
            // FilmDuration.
            if (CurrentMemberManager.memberId != null) {
                groups.add(
                    SortGroup(
                        SortGroup.Category.AuthenticatedMemberRating,
                        listOf(
                            CollectionDetailsSort(GetFilmCollectionDetailsSort.AuthenticatedMemberRatingHighToLow),
                            CollectionDetailsSort(GetFilmCollectionDetailsSort.AuthenticatedMemberRatingLowToHigh),
                        ))
                )
            }

            groups.add(
                SortGroup(
                    SortGroup.Category.FilmDuration,
                    listOf(
                        CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmDurationLongestFirst),
                        CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmDurationShortestFirst),
                    ))
            )

            return groups
        }

    // This getter also recomputes on each read. It always returns exactly one collection titled
    // Film, which wraps one or two groups.
    override val popularityGroups: List<PopularitySortGroupCollection<CollectionDetailsSort>>
        get() {
            val groups: MutableList<SortGroup<CollectionDetailsSort>> = mutableListOf()

            // The first entry here is the same FilmPopularity sort that init assigns by default.
            groups.add(
                SortGroup(
                    SortGroup.Category.FilmPopularity,
                    listOf(
                        CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmPopularity),
                        CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmPopularityThisWeek),
                        CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmPopularityThisMonth),
                        CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmPopularityThisYear),
                    ))
            )
            // This gate uses loggedIn() rather than the memberId check used in sortGroups. The
            // friends group lists its options as all-time, month, week, year, while the general
            // group above uses all-time, week, month, year.
            if (CurrentMemberManager.loggedIn()){
                groups.add(
                    SortGroup(
                        SortGroup.Category.FilmPopularityWithFriends,
                        listOf(
                            CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmPopularityWithFriends),
                            CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisMonth),
                            CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisWeek),
                            CollectionDetailsSort(GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisYear),
                        ))
                )
            }
            return listOf(PopularitySortGroupCollection(PopularitySortGroupCollection.Title.Film, groups))
        }

    // This is read-only over the builder's state, so repeated calls with no edits in between
    // produce equal parameters.
    override fun build(): FilmCollectionDetailsRequest {
        // Each of the eight filters adds its clause only when its value is non-null. The set
        // merges duplicate clauses, and mutableSetOf keeps insertion order.
        val where = mutableSetOf<FilmWhereClause>().apply {
            featureLength.value?.let { add(it) }
            filmTV.value?.let { add(it) }
            inWatchlist.value?.let { add(it) }
            ownership.value?.let { add(it) }
            watched.value?.let { add(it) }
            released.value?.let { add(it) }
            customised.value?.let { add(it) }
            customisedBackdrop.value?.let { add(it) }
        }

        return FilmCollectionDetailsRequest(
            FilmCollectionsApi.GetFilmCollectionDetailsQueryParams(
                id = collectionId ?: throw IllegalArgumentException("collectionId is required"),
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
                where = where,
                member = memberId,
                includeFriends = includeFriends,
                tagCode = tagCode,
                tagger = taggerId,
                includeTaggerFriends = includeTaggerFriends,
                sort = sort?.value
            )
        )


    }

}
