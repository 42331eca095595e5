/*
 * Holds a mutable, serializable set of film filter and sort choices and turns them into an
 * `AbstractPaginatedRequest.FilmsRequest` for `FilmsApi`. Callers set fields directly or through
 * the `Request*` interfaces, then call `build()`, which gathers the where-clause enums into a set
 * and maps genre, country, language, service and other domain objects to their ids or codes.
 * `sortGroups` and `popularityGroups` derive the sort options a picker can offer from the current
 * fields and from the logged-in member held by `CurrentMemberManager`. Both are recomputed on
 * every read, so their contents follow later changes to the builder and to the login state.
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Country
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.Language
import com.zalsanex.api.model.Minigenre
import com.zalsanex.api.model.Nanogenre
import com.zalsanex.api.model.Service
import com.zalsanex.api.model.Theme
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
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.RequestTheme
import com.zalsanex.zalsanex.model.filter.SortGroup
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.serialization.Serializable

/**
 * One instance carries both on-demand (service, availability) and film (tag, genre, theme,
 * similarity) filters. The nine where-filters default to their `All` value, the decade and year
 * default to `ReleaseDate.all`, and the rest default to null. The private underscored fields hold
 * the raw friends choices behind the public properties below.
 */
@Serializable
data class FilmsRequestBuilder(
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
    override var sort: PaginatedRequestSort.FilmsSort? = null,

    override var tagCode: String? = null,
    override var taggerId: String? = null,
    private var _includeTaggerFriends: IncludeFriends? = null,

    override var minigenre: Minigenre? = null,
    override var nanogenre: Nanogenre? = null,
    override var theme: Theme? = null,

    var similarTo: String? = null,
) : java.io.Serializable,
    RequestSort<PaginatedRequestSort.FilmsSort>,
    RequestMember,
    RequestGenre,
    RequestCountry,
    RequestLanguage,
    RequestService,
    RequestFilmWhereFeatureLength,
    RequestFilmWhereFilmTV,
    RequestFilmWherePrivateNote,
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
    RequestBuilder<AbstractPaginatedRequest.FilmsRequest>,
    SortGroupable<PaginatedRequestSort.FilmsSort> {

    // Film-specific property overrides
    override var includeFriends: IncludeFriends?
        get() = if (memberId == null) {
            // With no member there is nothing to widen to friends, so the getter reports null
            // whatever was stored. Once `memberId` is set, a missing choice reads as
            // `IncludeFriends.None` rather than null.
            null
        } else _includeFriends ?: IncludeFriends.None

        set(value) {
            // The value is stored even while `memberId` is null and takes effect once a member is
            // set. This means setting the friends option before the member does not lose it.
            _includeFriends = value
        }

    // This mirrors `includeFriends` but is keyed on `taggerId`. For example, if `taggerId` is null
    // the getter returns null, and if `taggerId` is set with nothing stored it returns
    // `IncludeFriends.None`.
    override var includeTaggerFriends: IncludeFriends?
        get() = if (taggerId == null) {
            null
        } else _includeTaggerFriends ?: IncludeFriends.None

        set(value) {
            // The raw value is kept regardless of `taggerId`, as in the setter above.
            _includeTaggerFriends = value
        }

    // The value is fixed for this builder type, so the watched filter is always on offer for
    // films.
    override val isWatchedAvailable: Boolean
        get() = true

    // The value is fixed to false for this builder type, even though `filmRelationship` is still
    // sent by `build()` when set.
    override val isFilmRelationshipAvailable: Boolean
        get() = false

    init {
        // This runs after the constructor, including when the object is decoded or copied with a
        // null sort, so `sort` is never null afterwards unless a caller assigns null later.
        sort = sort ?: PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularity)
    }

    // Groups are appended in display order: first group, when-added (conditional), release date,
    // your rating (conditional), member rating (conditional), average rating, then duration.
    override val sortGroups: List<SortGroup<PaginatedRequestSort.FilmsSort>> get() {
        val groups: MutableList<SortGroup<PaginatedRequestSort.FilmsSort>> = mutableListOf()

        val firstGroup: MutableList<PaginatedRequestSort.FilmsSort> = mutableListOf()

        // Best match is only offered when a genre-like or similarity filter gives the server
        // something to match against.
        if (nanogenre != null || minigenre != null || theme != null || similarTo != null) {
            firstGroup.add(PaginatedRequestSort.FilmsSort(FilmsSort.BestMatch))
        }

        // Film name is always present, so the first group is never empty.
        firstGroup.add(PaginatedRequestSort.FilmsSort(FilmsSort.FilmName))

        groups.add(SortGroup(SortGroup.Category.FirstGroup, firstGroup))

        if (memberId != null) {
            // Only these three relationships yield a date the film was added to a member's list.
            // Any other relationship, including null, gives no when-added group.
            val memberGroupCategory = when (filmRelationship) {
                FilmMemberRelationship.Watched,
                FilmMemberRelationship.Liked,
                FilmMemberRelationship.InWatchlist,
                -> SortGroup.Category.WhenAdded
                else -> null
            }

            memberGroupCategory?.let {
                groups.add(
                    SortGroup(
                        it,
                        listOf(
                            PaginatedRequestSort.FilmsSort(FilmsSort.DateLatestFirst),
                            PaginatedRequestSort.FilmsSort(FilmsSort.DateEarliestFirst),
                        ),
                    ),
                )
            }
        }

        groups.add(
            SortGroup(
                SortGroup.Category.ReleaseDate,
                listOf(
                    PaginatedRequestSort.FilmsSort(FilmsSort.ReleaseDateLatestFirst),
                    PaginatedRequestSort.FilmsSort(FilmsSort.ReleaseDateEarliestFirst),
                ),
            ),
        )

        // The logged-in member is read at each access. Logging in or out changes the groups
        // returned on the next read.
        val loggedInMemberId = CurrentMemberManager.memberId
        if (loggedInMemberId != null) {
            groups.add(
                SortGroup(
                    SortGroup.Category.AuthenticatedMemberRating,
                    listOf(
                        PaginatedRequestSort.FilmsSort(FilmsSort.AuthenticatedMemberRatingHighToLow),
                        PaginatedRequestSort.FilmsSort(FilmsSort.AuthenticatedMemberRatingLowToHigh),
                    ),
                ),
            )
        }

        // The rating of the viewed member is offered only when it differs from the logged-in
        // member, whose rating is already covered above. When nobody is logged in, any set
        // `memberId` qualifies.
        if (memberId != null && memberId != loggedInMemberId) {
            // The title is `possessify(memberShortName)` followed by " Rating". Without a short
            // name it falls back to the category's own label.
            val memberRatingTitle = memberShortName?.let {
                "${StringTransformations.possessify(it)} Rating"
            } ?: SortGroup.Category.MemberRating.label

            groups.add(
                SortGroup(
                    SortGroup.Category.MemberRating,
                    listOf(
                        PaginatedRequestSort.FilmsSort(FilmsSort.MemberRatingHighToLow),
                        PaginatedRequestSort.FilmsSort(FilmsSort.MemberRatingLowToHigh),
                    ),
                    memberRatingTitle,
                ),
            )
        }

        groups.add(
            SortGroup(
                SortGroup.Category.AverageRating,
                listOf(
                    PaginatedRequestSort.FilmsSort(FilmsSort.AverageRatingHighToLow),
                    PaginatedRequestSort.FilmsSort(FilmsSort.AverageRatingLowToHigh),
                ),
            ),
        )

        groups.add(
            SortGroup(
                SortGroup.Category.FilmDuration,
                listOf(
                    PaginatedRequestSort.FilmsSort(FilmsSort.FilmDurationShortestFirst),
                    PaginatedRequestSort.FilmsSort(FilmsSort.FilmDurationLongestFirst),
                ),
            ),
        )

        return groups
    }

    // Popularity sorts are returned as a single collection titled Film. Each group lists all-time,
    // week, month and year in that order.
    override val popularityGroups: List<PopularitySortGroupCollection<PaginatedRequestSort.FilmsSort>> get() {
        val filmPopularityGroups: MutableList<SortGroup<PaginatedRequestSort.FilmsSort>> = mutableListOf()

        filmPopularityGroups.add(
            SortGroup(
                SortGroup.Category.FilmPopularity,
                listOf(
                    PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularity),
                    PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularityThisWeek),
                    PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularityThisMonth),
                    PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularityThisYear),
                ),
            ),
        )

        // Friends-based popularity needs a logged-in member. This check uses `loggedIn()` rather
        // than the `memberId` check in `sortGroups`.
        if (CurrentMemberManager.loggedIn()) {
            filmPopularityGroups.add(
                SortGroup(
                    SortGroup.Category.FilmPopularityWithFriends,
                    listOf(
                        PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularityWithFriends),
                        PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularityWithFriendsThisWeek),
                        PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularityWithFriendsThisMonth),
                        PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularityWithFriendsThisYear),
                    ),
                ),
            )
        }

        return listOf(PopularitySortGroupCollection(PopularitySortGroupCollection.Title.Film, filmPopularityGroups))
    }

    // `build` reads the current fields without changing them, so calling it again after edits
    // produces a new request reflecting the edits.
    override fun build(): AbstractPaginatedRequest.FilmsRequest {
        // A set is used so that equal clauses from different filters collapse into one entry.
        val where = mutableSetOf<FilmWhereClause>()

        // Each filter contributes its clause only when its `value` is non-null. Filters whose
        // value is null add nothing, so with every `value` null the set stays empty.
        featureLength.value?.let { where.add(it) }
        filmTV.value?.let { where.add(it) }
        inWatchlist.value?.let { where.add(it) }
        ownership.value?.let { where.add(it) }
        watched.value?.let { where.add(it) }
        released.value?.let { where.add(it) }
        customised.value?.let { where.add(it) }
        customisedBackdrop.value?.let { where.add(it) }
        privateNote.value?.let { where.add(it) }

        // Domain objects are reduced to the identifiers the API expects: genre ids, codes for
        // country, language, theme, nanogenre and minigenre, the service id and availability keys.
        // Availability keys are de-duplicated and genre ids kept as sets. `includeFriends` and
        // `includeTaggerFriends` go through their getters, so they are null whenever the member or
        // tagger is missing.
        return AbstractPaginatedRequest.FilmsRequest(
            FilmsApi.FilmsQueryParams(
                member = memberId,
                includeFriends = includeFriends,
                memberRelationship = filmRelationship,
                sort = sort?.value,

                // film params
                tag = tagCode,
                tagger = taggerId,
                includeTaggerFriends = includeTaggerFriends,

                includeGenre = includeGenre?.map { it.id }?.toSet(),
                excludeGenre = excludeGenre?.map { it.id }?.toSet(),
                country = country?.code,
                language = language?.code,
                theme = theme?.code,
                nanogenre = nanogenre?.code,
                minigenre = minigenre?.code,
                similarTo = similarTo,

                // on-demand params
                decade = filmDecade.value,
                year = filmYear.value,
                service = service?.id,
                availabilityType = availabilityType?.map { it.key }?.distinct(),
                exclusive = exclusive,
                unavailable = unavailable,
                includeOwned = includeOwned,
                negate = negate,

                where = where,
            ),
        )
    }
}
