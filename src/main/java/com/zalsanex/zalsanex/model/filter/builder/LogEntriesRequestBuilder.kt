/*
 * Holds one screen's filter and sort choices for listing log entries and turns them into an
 * `AbstractPaginatedRequest.LogEntriesRequest`. Callers set the mutable properties, and `build`
 * reads them all at once to fill `LogEntriesApi.GetLogEntriesQueryParams`. `sortGroups` and
 * `popularityGroups` offer sort choices that depend on the current film, member and diary settings
 * and on `CurrentMemberManager`, so they can change whenever those change. `copy` makes a new
 * builder with selected properties replaced, and the class is marked for kotlinx serialization.
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Country
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.Language
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.RequestCountry
import com.zalsanex.zalsanex.model.filter.RequestFilm
import com.zalsanex.zalsanex.model.filter.RequestFilmMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestFilmPeriod
import com.zalsanex.zalsanex.model.filter.RequestGenre
import com.zalsanex.zalsanex.model.filter.RequestIncludeFriends
import com.zalsanex.zalsanex.model.filter.RequestLanguage
import com.zalsanex.zalsanex.model.filter.RequestLogEntriesFilterNoDuplicateMembers
import com.zalsanex.zalsanex.model.filter.RequestLogEntryMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestLogEntryNoSpoilers
import com.zalsanex.zalsanex.model.filter.RequestLogEntryPeriod
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereClean
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereCustomBackdrop
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereCustomPoster
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereFilmTV
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasDiaryDate
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereInWatchlist
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereOwnership
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereRated
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereReleased
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereWatched
import com.zalsanex.zalsanex.model.filter.RequestMember
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.SortGroup
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.serialization.Serializable

/**
 * Each implemented interface declares the properties overridden below, and this class only stores
 * them as plain vars. The exceptions are the two friend flags, whose getters depend on another
 * property, and the availability and sort-group getters, which are computed on each read.
 */
@Serializable
class LogEntriesRequestBuilder:
    RequestBuilder<AbstractPaginatedRequest.LogEntriesRequest>,
    RequestSort<PaginatedRequestSort.GetLogEntriesSort>,
    SortGroupable<PaginatedRequestSort.GetLogEntriesSort>,
    RequestFilm,
    RequestMember,
    RequestGenre,
    RequestCountry,
    RequestLanguage,
    RequestService,
    RequestLogEntryWhereFeatureLength,
    RequestLogEntryWhereFilmTV,
    RequestLogEntryWhereInWatchlist,
    RequestLogEntryWhereOwnership,
    RequestLogEntryWhereCustomPoster,
    RequestLogEntryWhereCustomBackdrop,
    RequestLogEntryWhereWatched,
    RequestLogEntryWhereReleased,
    RequestLogEntryWhereHasDiaryDate,
    RequestLogEntryWhereHasReview,
    RequestLogEntryWhereRated,
    RequestLogEntryWhereClean,
    RequestTaggedBy,
    RequestLogEntriesFilterNoDuplicateMembers,
    RequestLogEntryMemberRelationship,
    RequestFilmMemberRelationship,
    RequestIncludeFriends,
    RequestFilmPeriod,
    RequestLogEntryPeriod,
    RequestLogEntryNoSpoilers {

    /**
     * A fresh builder sorts by `WhenAdded`, which is also the first option in the first sort
     * group. If `sort` is set to null, `build` passes null as the sort.
     */
    override var sort: PaginatedRequestSort.GetLogEntriesSort? = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.WhenAdded)
    override var filmId: String? = null
    override var filmRelationship: FilmMemberRelationship? = null
    override var memberId: String? = null
    override var memberShortName: String? = null
    override var logEntryMemberRelationship: ReviewMemberRelationship? = null
    /**
     * Reads as null whenever `memberId` is null, whatever is stored. With a member set and nothing
     * stored, it reads as `None`. For example, with `memberId = "m1"` and the field unset, it
     * reads `None`; after `memberId` is cleared, it reads null even if `Friends` was stored. The
     * stored value stays in the field and shows up again once a member is set, and `build` sends
     * this getter's value.
     */
    override var includeFriends: IncludeFriends? = null
        get() {
            if (memberId == null)
                return null
            return field ?: IncludeFriends.None
        }
    override var service: Service? = null
    /**
     * In `build`, this list is mapped to each entry's `key` and then de-duplicated, so listing the
     * same availability type twice sends it once.
     */
    override var availabilityType: List<AvailabilityType>? = null
    override var exclusive: Boolean? = null
    override var unavailable: Boolean? = null
    override var includeOwned: Boolean? = null
    override var negate: Boolean? = null
    /**
     * Both genre sets are sent as sets of genre ids. A genre placed in both sets is sent in both,
     * with no check here.
     */
    override var includeGenre: Set<Genre>? = null
    override var excludeGenre: Set<Genre>? = null
    /**
     * Only `code` is sent for the country and language, and null stays null.
     */
    override var country: Country? = null
    override var language: Language? = null
    /**
     * Each of these wrapper properties defaults to its `All` option. `build` adds a wrapper's
     * `value` to the where set only when that value is non-null.
     */
    override var featureLength: RequestLogEntryWhereFeatureLength.FeatureLength = RequestLogEntryWhereFeatureLength.FeatureLength.All
    override var inWatchlist: RequestLogEntryWhereInWatchlist.InWatchlist = RequestLogEntryWhereInWatchlist.InWatchlist.All
    override var ownership: RequestLogEntryWhereOwnership.Ownership = RequestLogEntryWhereOwnership.Ownership.All
    override var customised: RequestLogEntryWhereCustomPoster.Customised = RequestLogEntryWhereCustomPoster.Customised.All
    override var customisedBackdrop: RequestLogEntryWhereCustomBackdrop.CustomisedBackdrop = RequestLogEntryWhereCustomBackdrop.CustomisedBackdrop.All
    /**
     * The film and diary date properties start at `ReleaseDate.all`. `build` passes each one's
     * `value` straight through as `filmDecade`, `filmYear`, `year`, `month`, `week` and `day`.
     */
    override var filmDecade: ReleaseDate = ReleaseDate.all
    override var filmYear: ReleaseDate = ReleaseDate.all
    override var diaryYear: ReleaseDate = ReleaseDate.all
    override var diaryMonth: ReleaseDate = ReleaseDate.all
    override var diaryWeek: ReleaseDate = ReleaseDate.all
    override var diaryDay: ReleaseDate = ReleaseDate.all
    /**
     * The min and max ratings are sent as given. Nothing here checks that min is at most max or
     * that either is in range.
     */
    override var minRating: Double? = null
    override var maxRating: Double? = null
    override var watched: RequestLogEntryWhereWatched.Watched = RequestLogEntryWhereWatched.Watched.All
    override var released: RequestLogEntryWhereReleased.Released = RequestLogEntryWhereReleased.Released.All
    override var hasDiaryDate: RequestLogEntryWhereHasDiaryDate.HasDiaryDate = RequestLogEntryWhereHasDiaryDate.HasDiaryDate.All
    override var hasReview: RequestLogEntryWhereHasReview.HasReview = RequestLogEntryWhereHasReview.HasReview.All
    override var rated: RequestLogEntryWhereRated.Rated = RequestLogEntryWhereRated.Rated.All
    override var clean: RequestLogEntryWhereClean.Clean = RequestLogEntryWhereClean.Clean.All
    override var noSpoilers: RequestLogEntryNoSpoilers.NoSpoilers = RequestLogEntryNoSpoilers.NoSpoilers.All
    override var filmTV: RequestLogEntryWhereFilmTV.FilmTV = RequestLogEntryWhereFilmTV.FilmTV.All
    /**
     * `noDuplicateMembers` goes into the separate filter set in `build`, not into the where
     * clauses.
     */
    override var noDuplicateMembers: RequestLogEntriesFilterNoDuplicateMembers.NoDuplicateMembers = RequestLogEntriesFilterNoDuplicateMembers.NoDuplicateMembers.All

    override var tagCode: String? = null
    override var taggerId: String? = null
    /**
     * Follows the same rule as `includeFriends`, but tied to `taggerId`. It is null without a
     * tagger, and `None` when a tagger is set but nothing is stored.
     */
    override var includeTaggerFriends: com.zalsanex.api.model.IncludeFriends? = null
        get() {
            if (taggerId == null)
                return null
            return field ?: IncludeFriends.None
        }

    /**
     * Always false for this builder, whatever the other properties hold.
     */
    override val isFilmRelationshipAvailable: Boolean
        get() = false

    /**
     * False when nobody is logged in. When someone is logged in, it is true unless all three hold:
     * the viewed member is the logged-in member, the relationship is `Owner`, and `includeFriends`
     * reads `None`. For example, logged in as "m1" with `memberId = "m1"`, `Owner` and no friends
     * stored gives false. With `memberId` null the first test already passes, so it gives true.
     */
    override val isWatchedAvailable: Boolean
        get()
        {
            if (CurrentMemberManager.memberId != null)
                return CurrentMemberManager.memberId != memberId || logEntryMemberRelationship != ReviewMemberRelationship.Owner || includeFriends != IncludeFriends.None
            return false
        }

    /**
     * Built fresh on every read, so it reflects the current state. Groups are added in a fixed
     * order: first group, release date, authenticated member rating, entry rating, average rating,
     * film duration. Only the first group and the entry rating group are added unconditionally.
     */
    override val sortGroups: List<SortGroup<PaginatedRequestSort.GetLogEntriesSort>> get() {
        val groups: MutableList<SortGroup<PaginatedRequestSort.GetLogEntriesSort>> = mutableListOf()

        // First group of sorts
        val firstGroupSorts: MutableList<PaginatedRequestSort.GetLogEntriesSort> = mutableListOf()
        firstGroupSorts.add(PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.WhenAdded))
        // `WhenLiked` is offered only when viewing a specific member's liked entries.
        if (logEntryMemberRelationship == ReviewMemberRelationship.Liked && memberId != null)
            firstGroupSorts.add(PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.WhenLiked))
        // The diary `Date` and `DiaryCount` sorts appear only for a member whose entries are
        // restricted to ones with a diary date. For example, with `memberId` set and
        // `hasDiaryDate` left at `All`, neither is added.
        if (memberId != null && hasDiaryDate == RequestLogEntryWhereHasDiaryDate.HasDiaryDate.Yes) {
            firstGroupSorts.add(PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.Date))
            firstGroupSorts.add(PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.DiaryCount))
        }
        // Film-name sorting is dropped when the list is tied to one film. For example, with
        // `filmId` set and no member, the first group holds only `WhenAdded`.
        if (filmId == null)
            firstGroupSorts.add(PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmName))
        groups.add(SortGroup(SortGroup.Category.FirstGroup, firstGroupSorts))

        // Release date
        if (filmId == null) {
            val sorts = listOf(
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.ReleaseDateLatestFirst),
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.ReleaseDateEarliestFirst)
            )
            groups.add(SortGroup(SortGroup.Category.ReleaseDate, sorts))
        }

        // Authenticated member rating
        if (filmId == null && CurrentMemberManager.memberId != null && CurrentMemberManager.memberId != memberId) {
            val sorts = listOf(
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.AuthenticatedMemberRatingHighToLow),
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.AuthenticatedMemberRatingLowToHigh)
            )
            groups.add(SortGroup(SortGroup.Category.AuthenticatedMemberRating, sorts))
        }

        // Member-specific rating
        var customRatingLabel: String = "Review Rating"
        if (memberId != null) {
            // When nobody is logged in, `CurrentMemberManager.memberId` is null, so any set
            // `memberId` takes this branch and uses the short name if there is one.
            if (memberId != CurrentMemberManager.memberId) {
                memberShortName?.let { shortName->
                    customRatingLabel = "${StringTransformations.possessify(shortName)} Rating"
                }
            } else if (memberId == CurrentMemberManager.memberId && logEntryMemberRelationship == ReviewMemberRelationship.Owner && includeFriends == IncludeFriends.None) {
                customRatingLabel = "Your Rating"
            }
        }
        groups.add(
            SortGroup(
                SortGroup.Category.EntryRating,
                listOf(
                    PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.EntryRatingHighToLow),
                    PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.EntryRatingLowToHigh)
                ),
                rawCategoryLabel = customRatingLabel
            )
        )

        // Average rating
        if (filmId == null)
            // Average-rating and film-duration sorts are offered only when the list is not tied to
            // a single film.
            groups.add(SortGroup(SortGroup.Category.AverageRating, listOf(
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.AverageRatingHighToLow),
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.AverageRatingLowToHigh)
            )))

        // Film duration
        if (filmId == null) {
            groups.add(SortGroup(SortGroup.Category.FilmDuration, listOf(
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmDurationShortestFirst),
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmDurationLongestFirst)
            )))
        }

        return groups
    }

    /**
     * Recomputed on each read. The review popularity collection is always present, with all-time,
     * week, month and year sorts in that order. The film collection is added only without a
     * `filmId`.
     */
    override val popularityGroups: List<PopularitySortGroupCollection<PaginatedRequestSort.GetLogEntriesSort>> get() {
        val collections: MutableList<PopularitySortGroupCollection<PaginatedRequestSort.GetLogEntriesSort>> = mutableListOf()

        // Review popularity
        val reviewPopularityGroups: MutableList<SortGroup<PaginatedRequestSort.GetLogEntriesSort>> = mutableListOf()
        reviewPopularityGroups.add(SortGroup(SortGroup.Category.ReviewPopularity, listOf(
            PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.ReviewPopularity),
            PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.ReviewPopularityThisWeek),
            PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.ReviewPopularityThisMonth),
            PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.ReviewPopularityThisYear)
        )))
        collections.add(PopularitySortGroupCollection(PopularitySortGroupCollection.Title.Review, reviewPopularityGroups))

        // Film popularity
        if (filmId == null) {
            val filmPopularityGroups: MutableList<SortGroup<PaginatedRequestSort.GetLogEntriesSort>> = mutableListOf()
            filmPopularityGroups.add(SortGroup(SortGroup.Category.FilmPopularity, listOf(
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmPopularity),
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmPopularityThisWeek),
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmPopularityThisMonth),
                PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmPopularityThisYear)
            )))
            // The friends popularity group depends on `CurrentMemberManager.loggedIn()`, while the
            // other getters test `CurrentMemberManager.memberId` directly.
            if (CurrentMemberManager.loggedIn()) {
                filmPopularityGroups.add(SortGroup(SortGroup.Category.FilmPopularityWithFriends, listOf(
                    PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmPopularityWithFriends),
                    PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmPopularityWithFriendsThisWeek),
                    PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmPopularityWithFriendsThisMonth),
                    PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.FilmPopularityWithFriendsThisYear)
                )))
            }
            collections.add(PopularitySortGroupCollection(PopularitySortGroupCollection.Title.Film, filmPopularityGroups))
        }

        return collections
    }

    /**
     * Reads every property once and copies nothing back, so calling it repeatedly on an unchanged
     * builder builds equal parameters each time. Calling it does not change the builder.
     */
    override fun build(): AbstractPaginatedRequest.LogEntriesRequest {
        // `mutableSetOf` keeps insertion order, so the clauses appear in the order added here, and
        // a repeated clause is kept once.
        val where: MutableSet<LogEntryWhereClause> = mutableSetOf()
        featureLength.value?.also { where.add(it) }
        inWatchlist.value?.also { where.add(it) }
        ownership.value?.also { where.add(it) }
        customised.value?.also { where.add(it) }
        customisedBackdrop.value?.also { where.add(it) }
        watched.value?.also { where.add(it) }
        filmTV.value?.also { where.add(it) }
        released.value?.also { where.add(it) }
        rated.value?.also { where.add(it) }
        clean.value?.also { where.add(it) }
        hasReview.value?.also { where.add(it) }
        hasDiaryDate.value?.also { where.add(it) }
        noSpoilers.value?.also { where.add(it) }

        // Only the duplicate-members option feeds this set. It stays empty when that option's
        // value is null.
        val filter: MutableSet<GetLogEntriesFilter> = mutableSetOf()
        noDuplicateMembers.value?.also { filter.add(it) }

        // Nullable properties are passed through as null when unset. `includeFriends` and
        // `includeTaggerFriends` go through their getters, so they are null without a member or
        // tagger.
        val params = LogEntriesApi.GetLogEntriesQueryParams(
            sort = sort?.value,
            film = filmId,
            member = memberId,
            memberRelationship = logEntryMemberRelationship,
            filmMemberRelationship = filmRelationship,
            includeFriends = includeFriends,
            year = diaryYear.value,
            month = diaryMonth.value,
            week = diaryWeek.value,
            day = diaryDay.value,
            minRating = minRating,
            maxRating = maxRating,
            filmDecade = filmDecade.value,
            filmYear = filmYear.value,
            includeGenre = includeGenre?.map { it.id }?.toSet(),
            excludeGenre = excludeGenre?.map { it.id }?.toSet(),
            country = country?.code,
            language = language?.code,
            tag = tagCode,
            tagger = taggerId,
            includeTaggerFriends = includeTaggerFriends,
            service = service?.id,
            availabilityType = availabilityType?.map { it.key }?.distinct(),
            exclusive = exclusive,
            unavailable = unavailable,
            includeOwned = includeOwned,
            negate = negate,
            where = where,
            filter = filter
        )

        // Wraps the parameters without further checks. Any validation happens wherever the request
        // is later sent.
        return AbstractPaginatedRequest.LogEntriesRequest(params)
    }

    /**
     * Every parameter defaults to this builder's current value, so `copy(filmId = null)` changes
     * only the film and keeps all other choices. The genre sets and availability list are assigned
     * by reference, so the new builder points to the same collection instances.
     */
    fun copy(
        sort: PaginatedRequestSort.GetLogEntriesSort? = this.sort,
        filmId: String? = this.filmId,
        filmRelationship: FilmMemberRelationship? = this.filmRelationship,
        memberId: String? = this.memberId,
        memberShortName: String? = this.memberShortName,
        logEntryMemberRelationship: ReviewMemberRelationship? = this.logEntryMemberRelationship,
        includeFriends: IncludeFriends? = this.includeFriends,
        service: Service? = this.service,
        availabilityType: List<AvailabilityType>? = this.availabilityType,
        exclusive : Boolean? = this.exclusive,
        unavailable : Boolean? = this.unavailable,
        includeOwned : Boolean? = this.includeOwned,
        negate : Boolean? = this.negate,
        includeGenre: Set<Genre>? = this.includeGenre,
        excludeGenre: Set<Genre>? = this.excludeGenre,
        country: Country? = this.country,
        language: Language? = this.language,
        featureLength: RequestLogEntryWhereFeatureLength.FeatureLength = this.featureLength,
        inWatchlist: RequestLogEntryWhereInWatchlist.InWatchlist = this.inWatchlist,
        ownership: RequestLogEntryWhereOwnership.Ownership = this.ownership,
        customised: RequestLogEntryWhereCustomPoster.Customised = this.customised,
        customisedBackdrop: RequestLogEntryWhereCustomBackdrop.CustomisedBackdrop = this.customisedBackdrop,
        filmDecade: ReleaseDate = this.filmDecade,
        filmYear: ReleaseDate = this.filmYear,
        diaryYear: ReleaseDate = this.diaryYear,
        diaryMonth: ReleaseDate = this.diaryMonth,
        diaryWeek: ReleaseDate = this.diaryWeek,
        diaryDay: ReleaseDate = this.diaryDay,
        minRating: Double? = this.minRating,
        maxRating: Double? = this.maxRating,
        watched: RequestLogEntryWhereWatched.Watched = this.watched,
        released: RequestLogEntryWhereReleased.Released = this.released,
        hasDiaryDate: RequestLogEntryWhereHasDiaryDate.HasDiaryDate = this.hasDiaryDate,
        hasReview: RequestLogEntryWhereHasReview.HasReview = this.hasReview,
        rated: RequestLogEntryWhereRated.Rated = this.rated,
        clean: RequestLogEntryWhereClean.Clean = this.clean,
        noSpoilers: RequestLogEntryNoSpoilers.NoSpoilers = this.noSpoilers,
        filmTV: RequestLogEntryWhereFilmTV.FilmTV = this.filmTV,
        noDuplicateMembers: RequestLogEntriesFilterNoDuplicateMembers.NoDuplicateMembers = this.noDuplicateMembers,
        tagCode: String? = this.tagCode,
        taggerId: String? = this.taggerId,
    ): LogEntriesRequestBuilder {
        // Each argument defaults to the getter value, not the stored field. As a result, copying a
        // builder that has a member but no includeFriends stores IncludeFriends.None explicitly in
        // the copy. includeTaggerFriends is not an argument and is always carried over from this
        // builder's getter value.
        return LogEntriesRequestBuilder().also { copy ->
            copy.sort = sort
            // Properties are assigned one by one onto a builder that starts with the class
            // defaults. Any property not listed here would keep its default rather than this
            // builder's value.
            copy.filmId = filmId
            copy.filmRelationship = filmRelationship
            copy.memberId = memberId
            copy.memberShortName = memberShortName
            copy.logEntryMemberRelationship = logEntryMemberRelationship
            // Assigning through the setter stores the value in the new builder's field. Its getter
            // still hides that value while the new `memberId` is null.
            copy.includeFriends = includeFriends
            copy.service = service
            copy.availabilityType = availabilityType
            copy.exclusive = exclusive
            copy.unavailable = unavailable
            copy.includeOwned = includeOwned
            copy.negate = negate
            copy.includeGenre = includeGenre
            copy.excludeGenre = excludeGenre
            copy.country = country
            copy.language = language
            copy.featureLength = featureLength
            copy.inWatchlist = inWatchlist
            copy.ownership = ownership
            copy.customised = customised
            copy.customisedBackdrop = customisedBackdrop
            copy.filmDecade = filmDecade
            copy.filmYear = filmYear
            copy.diaryYear = diaryYear
            copy.diaryMonth = diaryMonth
            copy.diaryWeek = diaryWeek
            copy.diaryDay = diaryDay
            copy.minRating = minRating
            copy.maxRating = maxRating
            copy.watched = watched
            copy.released = released
            copy.hasDiaryDate = hasDiaryDate
            copy.hasReview = hasReview
            copy.rated = rated
            copy.clean = clean
            copy.noSpoilers = noSpoilers
            copy.filmTV = filmTV
            copy.noDuplicateMembers = noDuplicateMembers
            copy.tagCode = tagCode
            // `includeTaggerFriends` is read from this builder, so it reflects the old `taggerId`.
            // For example, `copy(taggerId = "t1")` from a builder with no tagger stores null, and
            // the copy then reads `None`. Passing `taggerId = null` makes the copy read null
            // regardless of what was stored.
            copy.taggerId = taggerId
            copy.includeTaggerFriends = this.includeTaggerFriends
        }
    }
}
