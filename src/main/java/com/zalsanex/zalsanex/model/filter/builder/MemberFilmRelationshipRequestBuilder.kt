/*
 * A mutable, serializable set of filters for a paginated query of members' relationships to a
 * film. It offers sort choices in two shapes: a fixed group of date and name orders, and
 * popularity groups that depend on whether a member is logged in. Callers set the properties and
 * then call build() to turn the current values into a request. copy() gives an independent builder
 * with selected values replaced.
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.RequestFilmMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestMember
import com.zalsanex.zalsanex.model.filter.RequestMemberMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.SortGroup
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.serialization.Serializable

@Serializable
class MemberFilmRelationshipRequestBuilder : RequestBuilder<AbstractPaginatedRequest.MemberFilmRelationshipsRequest>,
    RequestSort<PaginatedRequestSort.MembersSort>,
    SortGroupable<PaginatedRequestSort.MembersSort>,
    RequestMember,
    RequestMemberMemberRelationship,
    RequestFilmMemberRelationship {

    /**
     * Starts sorted by date, so a fresh builder sends a sort value even before any is chosen.
     */
    override var sort: PaginatedRequestSort.MembersSort? = PaginatedRequestSort.MembersSort(
        MembersSort.Date
    )
    override var memberId: String? = null
    override var memberShortName: String? = null
    override var memberRelationship: MemberRelationships? = null
    override var filmRelationship: FilmMemberRelationship? = null

    /**
     * A new list is built on each read, and it never changes with the builder's state.
     */
    override val sortGroups get() =
        listOf(
            SortGroup(
                SortGroup.Category.FirstGroup,
                listOf(
                    PaginatedRequestSort.MembersSort(MembersSort.Date),
                    PaginatedRequestSort.MembersSort(MembersSort.Name)
                )
            )
        )

    /**
     * Re-evaluated on every read, so the number of groups follows the login state at that moment:
     * one group when logged out, two when logged in.
     */
    override val popularityGroups: List<PopularitySortGroupCollection<PaginatedRequestSort.MembersSort>> get() {
        val popularityGroups =
            mutableListOf(
                SortGroup(
                    SortGroup.Category.MemberPopularity,
                    listOf(
                        PaginatedRequestSort.MembersSort(MembersSort.MemberPopularity),
                        PaginatedRequestSort.MembersSort(MembersSort.MemberPopularityThisWeek),
                        PaginatedRequestSort.MembersSort(MembersSort.MemberPopularityThisMonth),
                        PaginatedRequestSort.MembersSort(MembersSort.MemberPopularityThisYear),
                    )
                ),
            )
        // The friends-based orders are only offered when logged in.
        if (CurrentMemberManager.loggedIn()) popularityGroups.add(
            SortGroup(
                SortGroup.Category.MemberPopularityWithFriends,
                listOf(
                    PaginatedRequestSort.MembersSort(MembersSort.MemberPopularityWithFriends),
                    PaginatedRequestSort.MembersSort(MembersSort.MemberPopularityWithFriendsThisWeek),
                    PaginatedRequestSort.MembersSort(MembersSort.MemberPopularityWithFriendsThisMonth),
                    PaginatedRequestSort.MembersSort(MembersSort.MemberPopularityWithFriendsThisYear)
                )
            )
        )

        // Both groups are wrapped in a single collection under the member title.
        return listOf(
            PopularitySortGroupCollection(
                PopularitySortGroupCollection.Title.Member, popularityGroups
            )
        )
    }

    /**
     * Reads the properties at call time, so later changes need a new build(). A null sort passes
     * null for the sort parameter.
     */
    override fun build() = AbstractPaginatedRequest.MemberFilmRelationshipsRequest(
        FilmsApi.MemberRelationshipsQueryParams(
            "",
            sort = sort?.value,
            member = memberId,
            memberRelationship = memberRelationship,
            filmRelationship = filmRelationship
        )
    )

    /**
     * Each parameter defaults to this builder's current value, so copy(memberId = "x") changes
     * only memberId.
     */
    fun copy(
        sort: PaginatedRequestSort.MembersSort? = this.sort,
        memberId: String? = this.memberId,
        memberShortName: String? = this.memberShortName,
        memberRelationship: MemberRelationships? = this.memberRelationship,
        filmRelationship: FilmMemberRelationship? = this.filmRelationship
    ) = MemberFilmRelationshipRequestBuilder().apply {
        // Inside apply, the bare names refer to the copy() parameters, so each value is written
        // onto the new instance and the original stays unchanged.
        this.sort = sort
        this.memberId = memberId
        this.memberShortName = memberShortName
        this.memberRelationship = memberRelationship
        this.filmRelationship = filmRelationship
    }

    /**
     * Always true for this builder, whatever filters are set.
     */
    override val isFilmRelationshipAvailable get() = true
}
