/*
 * Holds the mutable filter and sort state for a request that lists entries, and turns it into an
 * AbstractPaginatedRequest.ListEntriesRequest when build() is called. Each Request* interface it
 * implements exposes one slice of that state, such as member, genre, country, service or one of
 * the film-where options. The getters for sortGroups and popularityGroups work out which sort
 * choices to offer from the list owner and the signed-in member in CurrentMemberManager. The
 * friend-inclusion getters and build() both read the member and tagger ids, so setting an id can
 * change what those properties return.
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Country
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.GetEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.Language
import com.zalsanex.api.model.Minigenre
import com.zalsanex.api.model.Nanogenre
import com.zalsanex.api.model.Service
import com.zalsanex.api.model.Theme
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.helpers.possessified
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
 * Every constructor parameter has a default, so an empty builder filters nothing beyond its
 * default sort; the class is both kotlinx-serializable and java.io.Serializable, and as a data
 * class it compares and copies by all these fields, including the private backing fields for
 * friend inclusion.
 */
@Serializable
public data class ListEntriesRequestBuilder(
    override var memberId: String? = null,
    override var memberShortName: String? = null,
    public var ownerId: String? = null,
    public var ownerShortName: String? = null,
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
    override var sort: PaginatedRequestSort.GetEntriesSort? = null,
    override var tagCode: String? = null,
    override var taggerId: String? = null,
    private var _includeTaggerFriends: IncludeFriends? = null,
    override var minigenre: Minigenre? = null,
    override var nanogenre: Nanogenre? = null,
    override var theme: Theme? = null,
    public var similarTo: String? = null,
    override var rememberSort: Boolean = false
) : RequestSort<PaginatedRequestSort.GetEntriesSort>,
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
    RequestBuilder<AbstractPaginatedRequest.ListEntriesRequest>,
    SortGroupable<PaginatedRequestSort.GetEntriesSort>,
    RequestRememberSort,
    java.io.Serializable {

        // A builder created without a sort starts on list ranking, so the sort picker always has a
        // selected option; an explicitly passed sort is kept.
        init {
            if (sort == null) {
                sort = PaginatedRequestSort.GetEntriesSort(GetEntriesSort.ListRanking)
            }
        }

        // The stored choice only counts while a member is set: with memberId "abc" and nothing
        // stored this returns None, and with memberId null it returns null even if All was stored.
        override var includeFriends: IncludeFriends?
            get() = if (memberId == null) null else _includeFriends ?: IncludeFriends.None
            set(value) {
                // The setter stores the value even without a member, so the choice comes back once
                // memberId is set.
                _includeFriends = value
            }

        // This follows the same rule as includeFriends but is keyed on taggerId, so the tagger
        // friend option is null whenever no tagger is chosen.
        override var includeTaggerFriends: IncludeFriends?
            get() = if (taggerId == null) null else _includeTaggerFriends ?: IncludeFriends.None
            set(value) {
                _includeTaggerFriends = value
            }

        // This builder reports the film-relationship filter as unavailable and the watched filter
        // as available.
        override val isFilmRelationshipAvailable: Boolean
            get() = false

        override val isWatchedAvailable: Boolean
            get() = true

        // The groups are rebuilt on every read, so they follow the current sign-in state and owner
        // fields. They come in a fixed order: general sorts, the signed-in member's diary and
        // rating, the owner's rating, then average rating and duration.
        override val sortGroups: List<SortGroup<PaginatedRequestSort.GetEntriesSort>>
            get() {
                // mapOf keeps insertion order and mapToSortGroups keeps map order, so the
                // categories appear in the order written here.
                val unranked = mapToSortGroups(
                    mapOf(
                        SortGroup.Category.FirstGroup to listOf(
                            GetEntriesSort.ListRanking,
                            GetEntriesSort.FilmName,
                            GetEntriesSort.Shuffle
                        ),
                        SortGroup.Category.WhenAdded to listOf(
                            GetEntriesSort.WhenAddedToList,
                            GetEntriesSort.WhenAddedToListEarliestFirst
                        ),
                        SortGroup.Category.ReleaseDate to listOf(
                            GetEntriesSort.ReleaseDateLatestFirst,
                            GetEntriesSort.ReleaseDateEarliestFirst
                        )
                    )
                )

                // The member id is read once so the diary/rating check and the owner comparison
                // below use the same value.
                val currentMemberId = CurrentMemberManager.memberId

                // Diary and rating sorts only make sense for a signed-in member
                val myRating: List<SortGroup<PaginatedRequestSort.GetEntriesSort>>? = mapToSortGroups(
                    mapOf(
                        SortGroup.Category.AuthenticatedMemberDiary to listOf(
                            GetEntriesSort.AuthenticatedMemberDiaryLatestFirst,
                            GetEntriesSort.AuthenticatedMemberDiaryEarliestFirst
                        ),
                        SortGroup.Category.AuthenticatedMemberRating to listOf(
                            GetEntriesSort.AuthenticatedMemberRatingHighToLow,
                            GetEntriesSort.AuthenticatedMemberRatingLowToHigh
                        )
                    )
                ).takeIf { currentMemberId != null }

                // The owner group is built by hand rather than through mapToSortGroups because it
                // carries a custom title, the owner's possessified short name plus " Rating",
                // falling back to the category label. It is dropped for the signed-in member's own
                // list, but it is kept when nobody is signed in and ownerId is set, because
                // ownerId then differs from the null member id.
                val ownerTitle = if (ownerShortName != null) {
                    ownerShortName!!.possessified + " Rating"
                } else {
                    SortGroup.Category.OwnerRating.label
                }
                // The owner's rating is only offered when the list belongs to someone else
                val ownerRating: List<SortGroup<PaginatedRequestSort.GetEntriesSort>>? = listOf(
                    SortGroup(
                        SortGroup.Category.OwnerRating,
                        listOf(
                            GetEntriesSort.OwnerRatingHighToLow,
                            GetEntriesSort.OwnerRatingLowToHigh
                        ).map { PaginatedRequestSort.GetEntriesSort(it) },
                        ownerTitle
                    )
                ).takeIf { ownerId != null && ownerId != currentMemberId }

                // Average rating and duration groups are offered in every case.
                val other = mapToSortGroups(
                    mapOf(
                        SortGroup.Category.AverageRating to listOf(
                            GetEntriesSort.AverageRatingHighToLow,
                            GetEntriesSort.AverageRatingLowToHigh
                        ),
                        SortGroup.Category.FilmDuration to listOf(
                            GetEntriesSort.FilmDurationShortestFirst,
                            GetEntriesSort.FilmDurationLongestFirst
                        )
                    )
                )

                // Null optional groups become empty lists. For example, a signed-in member viewing
                // their own list gets 3 + 2 + 0 + 2 = 7 groups, and a signed-out viewer of another
                // member's list gets 3 + 0 + 1 + 2 = 6.
                val list: List<SortGroup<PaginatedRequestSort.GetEntriesSort>> = unranked + (myRating ?: emptyList()) + (ownerRating ?: emptyList()) + other

               return list
            }

        // There is one collection titled Film, and it holds a single group with the film
        // popularity sort.
        override val popularityGroups: List<PopularitySortGroupCollection<PaginatedRequestSort.GetEntriesSort>>
            get() {
                val filmPopularity = listOf(
                    SortGroup(
                        SortGroup.Category.FilmPopularity,
                        listOf(PaginatedRequestSort.GetEntriesSort(GetEntriesSort.FilmPopularity))
                    )
                )

                return listOf(PopularitySortGroupCollection(PopularitySortGroupCollection.Title.Film, filmPopularity))
            }

        // build() reads current state each time and does not change the builder, so it can be
        // called again after edits.
        override fun build(): AbstractPaginatedRequest.ListEntriesRequest {
            // Each film-where option contributes its clause only when its value is non-null. The
            // set keeps one copy of a clause even if two options produce the same one.
            val filmWhere = mutableSetOf<FilmWhereClause>().apply {
                featureLength.value?.let { add(it) }
                filmTV.value?.let { add(it) }
                inWatchlist.value?.let { add(it) }
                ownership.value?.let { add(it) }
                customised.value?.let { add(it) }
                customisedBackdrop.value?.let { add(it) }
                watched.value?.let { add(it) }
                released.value?.let { add(it) }
                privateNote.value?.let { add(it) }
            }

            // Domain objects are reduced to their API identifiers here: genres become sets of ids,
            // country and language become codes, the service becomes its id, and the availability
            // keys are made distinct. includeFriends and includeTaggerFriends go through their
            // getters, so they are null whenever memberId or taggerId is null, and sort is
            // unwrapped to its raw GetEntriesSort.
            return AbstractPaginatedRequest.ListEntriesRequest(
                value = ListsApi.GetEntriesQueryParams(
                    "",
                    member = memberId,
                    includeFriends = includeFriends,
                    where = filmWhere,
                    memberRelationship = filmRelationship,
                    sort = sort?.value,
                    tagCode = tagCode,
                    tagger = taggerId,
                    includeTaggerFriends = includeTaggerFriends,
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
                    negate = negate
                )
            )
        }

        // This wraps each raw GetEntriesSort in PaginatedRequestSort.GetEntriesSort and makes one
        // SortGroup per category without a custom title. The output keeps the map's iteration
        // order.
        private fun mapToSortGroups(groups: Map<SortGroup.Category, List<GetEntriesSort>>): List<SortGroup<PaginatedRequestSort.GetEntriesSort>> {
            val wrappedGroups = groups.mapValues { (_, options) -> options.map { PaginatedRequestSort.GetEntriesSort(it) } }

            return wrappedGroups.map { (category, options) -> SortGroup(category, options) }
        }
    }
