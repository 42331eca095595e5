/*
 * Holds the mutable filter and sort state for a lists query and turns it into a paginated lists
 * request. Callers set the properties, or derive variants with copy, then call build, which maps
 * each property onto ListsApi query parameters. The sortGroups and popularityGroups getters, along
 * with isPublishedAvailable, read CurrentMemberManager every time they are accessed. Because of
 * that, the sort and published options they offer can change when the signed-in member changes,
 * even if this object's own state does not.
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.api.model.ListsFilter
import com.zalsanex.api.model.ListsSort
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.RequestFilm
import com.zalsanex.zalsanex.model.filter.RequestIncludeFriends
import com.zalsanex.zalsanex.model.filter.RequestListFilterNoDuplicateMembers
import com.zalsanex.zalsanex.model.filter.RequestListMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestListWhereClean
import com.zalsanex.zalsanex.model.filter.RequestListWherePublished
import com.zalsanex.zalsanex.model.filter.RequestMember
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.SortGroup
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.services.CurrentMemberManager

import kotlinx.serialization.Serializable

/**
 * Marked Serializable so the whole filter state can be encoded as one value; each property starts
 * at its most permissive default, with the sort set to Date.
 */
@Serializable
class ListsRequestBuilder :
    RequestBuilder<AbstractPaginatedRequest.ListsRequest>,
    RequestSort<PaginatedRequestSort.ListsSort>,
    SortGroupable<PaginatedRequestSort.ListsSort>,
    RequestFilm,
    RequestTaggedBy,
    RequestMember,
    RequestListMemberRelationship,
    RequestIncludeFriends,
    RequestListWhereClean,
    RequestListWherePublished,
    RequestListFilterNoDuplicateMembers {

    /**
     * The default matches the first option of the first sort group, so a fresh builder shows a
     * valid selection.
     */
    override var sort: PaginatedRequestSort.ListsSort? = PaginatedRequestSort.ListsSort(ListsSort.Date)
    override var filmId: String? = null
    /**
     * Not declared by any implemented interface; build sends it as the clonedFrom parameter.
     */
    var clonedFromListId: String? = null
    override var tagCode: String? = null
    override var taggerId: String? = null

    // Only meaningful when a tagger is set; defaults to None in that case.
    override var includeTaggerFriends: IncludeFriends? = null
        get() {
            // The backing field is kept but hidden while no tagger is set: with taggerId "x" and
            // an unset field this returns None, and with taggerId null it returns null even if a
            // value was stored earlier.
            return if (taggerId != null) {
                field ?: IncludeFriends.None
            } else null
        }

    override var memberId: String? = null
    override var memberShortName: String? = null
    override var listMemberRelationship: ListMemberRelationship? = null

    // Only meaningful when a member is set; defaults to None in that case.
    override var includeFriends: IncludeFriends? = null
        get() {
            // With memberId set and nothing assigned, this yields None, which lets the default
            // state pass the Owner checks in isPublishedAvailable and sortGroups.
            return if (memberId != null) {
                field ?: IncludeFriends.None
            } else null
        }

    /**
     * These three default to All; build adds a clause or filter only when the chosen option's
     * value is non-null.
     */
    override var clean: RequestListWhereClean.Clean = RequestListWhereClean.Clean.All
    override var published: RequestListWherePublished.Published = RequestListWherePublished.Published.All
    override var noDuplicateMembers: RequestListFilterNoDuplicateMembers.NoDuplicateMembers =
        RequestListFilterNoDuplicateMembers.NoDuplicateMembers.All

    /**
     * True only when the viewer is browsing their own lists as Owner without friends. For example,
     * logged in as "a" with memberId "a", Owner and no includeFriends assigned gives true. It uses
     * the same test that adds the WhenCreated sort group.
     */
    override val isPublishedAvailable: Boolean
        get() {
            // Read on each access, so a logged-out session (null id) always yields false.
            val currentMemberId = CurrentMemberManager.memberId
            return currentMemberId != null &&
                currentMemberId == memberId &&
                listMemberRelationship == ListMemberRelationship.Owner &&
                includeFriends == IncludeFriends.None
        }

    /**
     * Each parameter defaults to the current value, so callers override only what changes. The two
     * include-friends defaults come through their getters, so an unset field becomes None in the
     * copy when a tagger or member is set, and null otherwise.
     */
    fun copy(
        sort: PaginatedRequestSort.ListsSort? = this.sort,
        filmId: String? = this.filmId,
        clonedFromListId: String? = this.clonedFromListId,
        tagCode: String? = this.tagCode,
        taggerId: String? = this.taggerId,
        includeTaggerFriends: IncludeFriends? = this.includeTaggerFriends,
        memberId: String? = this.memberId,
        memberShortName: String? = this.memberShortName,
        listMemberRelationship: ListMemberRelationship? = this.listMemberRelationship,
        includeFriends: IncludeFriends? = this.includeFriends,
        clean: RequestListWhereClean.Clean = this.clean,
        published: RequestListWherePublished.Published = this.published,
        noDuplicateMembers: RequestListFilterNoDuplicateMembers.NoDuplicateMembers = this.noDuplicateMembers
    ): ListsRequestBuilder = ListsRequestBuilder().also {
            it.sort = sort
            it.filmId = filmId
            it.clonedFromListId = clonedFromListId
            it.tagCode = tagCode
            it.taggerId = taggerId
            it.includeTaggerFriends = includeTaggerFriends
            it.memberId = memberId
            it.memberShortName = memberShortName
            it.listMemberRelationship = listMemberRelationship
            it.includeFriends = includeFriends
            it.clean = clean
            it.published = published
            it.noDuplicateMembers = noDuplicateMembers
        }

    /**
     * Rebuilt on every access, in a fixed order: FirstGroup, then WhenAccessed if applicable, then
     * WhenPublished, then WhenCreated if applicable. The result always has between two and four
     * groups.
     */
    override val sortGroups: List<SortGroup<PaginatedRequestSort.ListsSort>>
    get() {

        val sortGroups = mutableListOf<SortGroup<PaginatedRequestSort.ListsSort>>()

        sortGroups.add(
            SortGroup(
                category = SortGroup.Category.FirstGroup,
                options = listOf(
                    PaginatedRequestSort.ListsSort(ListsSort.Date),
                    PaginatedRequestSort.ListsSort(ListsSort.ListName)
                )
            )
        )

        // Accessed-time sorting is offered only when the viewer is looking at lists they
        // themselves accessed; when logged out, the let block is skipped.
        CurrentMemberManager.memberId?.let { currentMemberId ->
            if (currentMemberId == memberId &&
                listMemberRelationship == ListMemberRelationship.Accessed) {
                sortGroups.add(
                    SortGroup(
                        category = SortGroup.Category.WhenAccessed,
                        options = listOf(
                            PaginatedRequestSort.ListsSort(ListsSort.WhenAccessedLatestFirst),
                            PaginatedRequestSort.ListsSort(ListsSort.WhenAccessedEarliestFirst)
                        )
                    )
                )
            }
        }

        sortGroups.add(
            SortGroup(
                category = SortGroup.Category.WhenPublished,
                options = listOf(
                    PaginatedRequestSort.ListsSort(ListsSort.WhenPublishedLatestFirst),
                    PaginatedRequestSort.ListsSort(ListsSort.WhenPublishedEarliestFirst)
                )
            )
        )

        // Same conditions as isPublishedAvailable, so created-time sorting appears exactly when
        // the published option does.
        CurrentMemberManager.memberId?.let { currentMemberId ->
            if (currentMemberId == memberId &&
                listMemberRelationship == ListMemberRelationship.Owner &&
                includeFriends == IncludeFriends.None) {
                sortGroups.add(
                    SortGroup(
                        category = SortGroup.Category.WhenCreated,
                        options = listOf(
                            PaginatedRequestSort.ListsSort(ListsSort.WhenCreatedLatestFirst),
                            PaginatedRequestSort.ListsSort(ListsSort.WhenCreatedEarliestFirst)
                        )
                    )
                )
            }
        }

        return sortGroups
    }

    /**
     * Always returns a single collection titled List. Its friends-popularity group is added only
     * while a member is logged in, so it holds one or two groups.
     */
    override val popularityGroups: List<PopularitySortGroupCollection<PaginatedRequestSort.ListsSort>>
    get() {

        val sortGroups = mutableListOf<SortGroup<PaginatedRequestSort.ListsSort>>()

        sortGroups.add(
            SortGroup(
                category = SortGroup.Category.ListPopularity,
                options = listOf(
                    PaginatedRequestSort.ListsSort(ListsSort.ListPopularity),
                    PaginatedRequestSort.ListsSort(ListsSort.ListPopularityThisWeek),
                    PaginatedRequestSort.ListsSort(ListsSort.ListPopularityThisMonth),
                    PaginatedRequestSort.ListsSort(ListsSort.ListPopularityThisYear)
                )
            )
        )

        if (CurrentMemberManager.loggedIn()) {
            sortGroups.add(
                SortGroup(
                    category = SortGroup.Category.ListPopularityWithFriends,
                    options = listOf(
                        PaginatedRequestSort.ListsSort(ListsSort.ListPopularityWithFriends),
                        PaginatedRequestSort.ListsSort(ListsSort.ListPopularityWithFriendsThisWeek),
                        PaginatedRequestSort.ListsSort(ListsSort.ListPopularityWithFriendsThisMonth),
                        PaginatedRequestSort.ListsSort(ListsSort.ListPopularityWithFriendsThisYear)
                    )
                )
            )
        }

        return listOf(
            PopularitySortGroupCollection(
                title = PopularitySortGroupCollection.Title.List,
                options = sortGroups
            )
        )
    }


    /**
     * Produces a new request from the current state without changing it; it can be called
     * repeatedly.
     */
    override fun build(): AbstractPaginatedRequest.ListsRequest {

        // Sets collapse duplicate clauses. When every option's value is null, empty sets are
        // passed rather than null.
        val where: MutableSet<ListWhereClause> = mutableSetOf()
        clean.value?.let { clean ->
            where.add(clean)
        }
        published.value?.let { published ->
            where.add(published)
        }

        val filters: MutableSet<ListsFilter> = mutableSetOf()
        noDuplicateMembers.value?.let { noDuplicateMembers ->
            filters.add(noDuplicateMembers)
        }

        // The page size is fixed at 12 whatever the state. The include-friends fields go through
        // their getters, so they are sent as null whenever no tagger or member is set.
        return AbstractPaginatedRequest.ListsRequest(
            value = ListsApi.ListsQueryParams(
                sort = sort?.value,
                perPage = 12,
                film = filmId,
                clonedFrom = clonedFromListId,
                tagCode = tagCode,
                tagger = taggerId,
                includeTaggerFriends = includeTaggerFriends ,
                member = memberId,
                memberRelationship = listMemberRelationship,
                includeFriends = includeFriends,
                where = where,
                filter = filters
            )
        )
    }
}
