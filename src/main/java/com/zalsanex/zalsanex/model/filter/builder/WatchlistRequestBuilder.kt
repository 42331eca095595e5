/*
 * Holds the watchlist filter and sort choices as mutable, serializable state, and turns them into
 * a paginated watchlist request. UI or caller code sets the properties, reads sortGroups and
 * popularityGroups to offer sort options, and then calls build(). build() converts genres,
 * country, language and service into their ids or codes, and gathers the non-null where-clause
 * values into one set. Both friend-inclusion getters depend on other fields: each yields null
 * unless its member or tagger id is set. The sort groups on offer change with the signed-in
 * member, read from CurrentMemberManager at each access, and with ownerId.
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.AvailabilityType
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
import com.zalsanex.api.model.WatchlistSort
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.helpers.StringTransformations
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
import com.zalsanex.zalsanex.model.filter.RequestRememberSort
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.RequestTheme
import com.zalsanex.zalsanex.model.filter.SortGroup
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an empty constructor gives an unfiltered watchlist sorted by date
 * added. Within this class, ownerId and ownerShortName only affect which sort groups are offered
 * and how one is labelled; memberId is what build() sends. The class is marked for both kotlinx
 * and java.io serialization.
 */
@Serializable
data class WatchlistRequestBuilder(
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
    override var sort: PaginatedRequestSort.WatchlistSort? = null,
    override var tagCode: String? = null,
    override var taggerId: String? = null,
    private var _includeTaggerFriends: IncludeFriends? = null,
    override var minigenre: Minigenre? = null,
    override var nanogenre: Nanogenre? = null,
    override var theme: Theme? = null,
    var similarTo: String? = null,
    override var rememberSort: Boolean = false,
) : RequestSort<PaginatedRequestSort.WatchlistSort>, RequestMember, RequestGenre, RequestCountry, RequestLanguage,
    RequestService, RequestFilmWhereFeatureLength, RequestFilmWhereFilmTV, RequestFilmWherePrivateNote,
    RequestFilmWhereInWatchlist,
    RequestFilmWhereOwnership, RequestFilmWhereCustomPoster, RequestFilmWhereCustomBackdrop, RequestFilmWhereWatched,
    RequestFilmWhereReleased,
    RequestIncludeFriends, RequestFilmPeriod, RequestFilmMemberRelationship, RequestTaggedBy, RequestTheme, RequestBuilder<AbstractPaginatedRequest.WatchlistRequest>,
    SortGroupable<PaginatedRequestSort.WatchlistSort>,
    RequestRememberSort, java.io.Serializable {

    // Watchlists default to sorting by date added
    init {
        // A null sort, including an explicit null passed to the constructor, is replaced here, so
        // sort is non-null right after construction. The var can still be set to null later, and
        // build() copes with that through sort?.value.
        if (sort == null)
            sort = PaginatedRequestSort.WatchlistSort(WatchlistSort.Added)
    }

    // The backing field _includeFriends stays a constructor parameter, so this value is serialized
    // and copied even though the public view of it is computed.
    override var includeFriends: IncludeFriends?
        get() {
            // Without a member there is nothing to widen to friends, so null is returned whatever
            // was stored. The stored value is kept, so it shows up again once memberId is set.
            if (this.memberId == null) {
                return null
            }
            // With a member but no stored choice, None is reported rather than null. Example:
            // memberId = "x" and _includeFriends = null gives None.
            return _includeFriends ?: IncludeFriends.None
        }
        set(value) {
            _includeFriends = value
        }

    // Follows the same rule as includeFriends, but it is keyed on taggerId. build() passes this
    // value as taggedByMemberIncludeFriends.
    override var includeTaggerFriends: IncludeFriends?
        get() {
            if (taggerId == null) {
                return null
            }
            return _includeTaggerFriends ?: IncludeFriends.None
        }
        set(value) {
            _includeTaggerFriends = value
        }

    // Fixed flags that tell the filter UI which options apply to this request type. The film
    // relationship option is reported as unavailable, while the watched filter is available.
    override val isFilmRelationshipAvailable: Boolean
        get() = false

    override val isWatchedAvailable: Boolean
        get() = true

    // A new list is built on each access, so the groups track the current sign-in state and
    // ownerId. It always has the first, release-date, average-rating and duration groups, plus up
    // to two optional groups, so it holds four to six in all.
    override val sortGroups: List<SortGroup<PaginatedRequestSort.WatchlistSort>> get() {
        // When this is null, nobody is signed in. That removes the authenticated-rating group, and
        // it makes any non-null ownerId count as "other than me" in the owner check below.
        val authenticatedMemberLb = CurrentMemberManager.memberId;
        val sortGroups: MutableList<SortGroup<PaginatedRequestSort.WatchlistSort>> = mutableListOf()

        sortGroups.add(
            SortGroup(
                SortGroup.Category.FirstGroup,
                listOf(
                    PaginatedRequestSort.WatchlistSort(WatchlistSort.Added),
                    PaginatedRequestSort.WatchlistSort(WatchlistSort.FilmName),
                    PaginatedRequestSort.WatchlistSort(WatchlistSort.Shuffle)
                )
            )
        )

        sortGroups.add(
            SortGroup(
                SortGroup.Category.ReleaseDate,
                listOf(
                    PaginatedRequestSort.WatchlistSort(WatchlistSort.ReleaseDateLatestFirst),
                    PaginatedRequestSort.WatchlistSort(WatchlistSort.ReleaseDateEarliestFirst)
                )
            )
        )

        // Sorting by the viewer's own rating is only offered when someone is signed in.
        if (authenticatedMemberLb != null) {
            sortGroups.add(
                SortGroup(
                    SortGroup.Category.AuthenticatedMemberRating,
                    listOf(
                        PaginatedRequestSort.WatchlistSort(WatchlistSort.AuthenticatedMemberRatingHighToLow),
                        PaginatedRequestSort.WatchlistSort(WatchlistSort.AuthenticatedMemberRatingLowToHigh)
                    )
                )
            )
        }

        // The owner-rating group is skipped when the watchlist belongs to the signed-in member,
        // because it would repeat the authenticated-rating group. Example: ownerId "a" with
        // signed-in id "a" gives no group; ownerId "a" with signed-in id "b" or null adds it.
        if (ownerId != null && ownerId != authenticatedMemberLb) {
            var categoryLabel = SortGroup.Category.OwnerRating.label
            if (ownerShortName != null) {
                // When a short name is known, the default category label is replaced with the
                // helper's result for that name plus " Rating". The non-null check just above
                // makes the !! hold, since nothing changes the field in between.
                categoryLabel = StringTransformations.possessify(ownerShortName!!) + " " + "Rating"
            }

            sortGroups.add(
                SortGroup(
                    SortGroup.Category.OwnerRating, listOf(
                        PaginatedRequestSort.WatchlistSort(WatchlistSort.OwnerRatingHighToLow),
                        PaginatedRequestSort.WatchlistSort(WatchlistSort.OwnerRatingLowToHigh)
                    ),
                    categoryLabel
                )
            )
        }

        // These last two groups are added whatever the sign-in state. They therefore always come
        // after any rating groups that depend on the member.
        sortGroups.add(
            SortGroup(
                SortGroup.Category.AverageRating,
                listOf(
                    PaginatedRequestSort.WatchlistSort(WatchlistSort.AverageRatingHighToLow),
                    PaginatedRequestSort.WatchlistSort(WatchlistSort.AverageRatingLowToHigh)
                )
            )
        )

        sortGroups.add(
            SortGroup(
                SortGroup.Category.FilmDuration,
                listOf(
                    PaginatedRequestSort.WatchlistSort(WatchlistSort.FilmDurationShortestFirst),
                    PaginatedRequestSort.WatchlistSort(WatchlistSort.FilmDurationLongestFirst)
                )
            )
        )

        return sortGroups
    }

    // Returns one collection titled Film, which holds a single group with the lone FilmPopularity
    // sort. It is rebuilt on each access, like sortGroups.
    override val popularityGroups: List<PopularitySortGroupCollection<PaginatedRequestSort.WatchlistSort>> get() {
        val groups = mutableListOf<SortGroup<PaginatedRequestSort.WatchlistSort>>()

        groups.add(
            SortGroup(
                SortGroup.Category.FilmPopularity, listOf(
                    PaginatedRequestSort.WatchlistSort(WatchlistSort.FilmPopularity)
                )
            )
        )

        return listOf(
            PopularitySortGroupCollection(
                PopularitySortGroupCollection.Title.Film,
                groups
            )
        )
    }

    // Each call builds a fresh, independent request, so the builder can be changed and built
    // again. Collections of domain objects are reduced to their ids, keys or codes, and null
    // inputs stay null.
    override fun build(): AbstractPaginatedRequest.WatchlistRequest {
        val whereClauses: MutableSet<FilmWhereClause> = mutableSetOf()

        // A filter setting whose value is null adds no clause. Because these go into a set, equal
        // clauses collapse into one, and the set is empty when every value is null.
        featureLength.value?.let { whereClauses.add(it) }
        inWatchlist.value?.let { whereClauses.add(it) }
        filmTV.value?.let { whereClauses.add(it) }
        watched.value?.let { whereClauses.add(it) }
        ownership.value?.let { whereClauses.add(it) }
        customised.value?.let { whereClauses.add(it) }
        customisedBackdrop.value?.let { whereClauses.add(it) }
        released.value?.let { whereClauses.add(it) }
        privateNote.value?.let { whereClauses.add(it) }

        // This is null only if sort was set back to null after construction. In that case the
        // request carries no sort.
        val filmSort = sort?.value

        // The leading id is left empty here and supplied later
        return AbstractPaginatedRequest.WatchlistRequest(
            MembersApi.WatchlistQueryParams(
                "",
                member = memberId,
                filmDecade = filmDecade.value,
                filmYear = filmYear.value,
                includeGenre = includeGenre?.map { it.id }?.toSet(),
                excludeGenre = excludeGenre?.map { it.id }?.toSet(),
                country = country?.code,
                language = language?.code,
                service = service?.id,
                availabilityType = availabilityType?.map { it.key }?.distinct(),
                exclusive = exclusive,
                unavailable = unavailable,
                includeOwned = includeOwned,
                negate = negate,
                where = whereClauses,
                sort = filmSort,
                memberRelationship = filmRelationship,
                includeFriends = includeFriends,
                tag = tagCode,
                taggedByMember = taggerId,
                taggedByMemberIncludeFriends = includeTaggerFriends
            )
        )
    }
}
