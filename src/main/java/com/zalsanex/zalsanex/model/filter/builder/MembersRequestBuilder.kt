/*
 * Holds the filter state for a paginated members query and turns it into a MembersRequest through
 * build(), which maps each field into MembersApi.MembersQueryParams. The sortGroups and
 * popularityGroups getters list the sort choices on offer. popularityGroups adds friend-based
 * popularity sorts only when CurrentMemberManager reports a logged-in member. All filter fields
 * are mutable vars, and copy produces a separate builder with any subset of them replaced.
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.zalsanex.api.extensions.membersMemberRelationship
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.RequestFilm
import com.zalsanex.zalsanex.model.filter.RequestFilmMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestList
import com.zalsanex.zalsanex.model.filter.RequestLogEntry
import com.zalsanex.zalsanex.model.filter.RequestMember
import com.zalsanex.zalsanex.model.filter.RequestMemberMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.SortGroup
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.serialization.Serializable

/**
 * The kotlinx serialization annotation encodes only properties with backing fields, so
 * isFilmRelationshipAvailable and the group getters are recomputed rather than stored.
 */
@Serializable
class MembersRequestBuilder : RequestBuilder<AbstractPaginatedRequest.MembersRequest>,
    RequestSort<PaginatedRequestSort.MembersSort>,
    SortGroupable<PaginatedRequestSort.MembersSort>,
    RequestMemberMemberRelationship,
    RequestFilm,
    RequestFilmMemberRelationship,
    RequestList,
    RequestLogEntry,
    RequestMember {

    /**
     * A new builder sorts by date; setting sort to null makes build send a null sort value.
     */
    override var sort: PaginatedRequestSort.MembersSort? = PaginatedRequestSort.MembersSort(MembersSort.Date)
    override var memberId: String? = null
    /**
     * memberShortName is stored and copied, but build does not pass it into the query params.
     */
    override var memberShortName: String? = null
    override var memberRelationship: MemberRelationships? = null
    override var filmId: String? = null
    override var filmRelationship: FilmMemberRelationship? = null
    override var listId: String? = null
    override var logEntryId: String? = null

    /**
     * This is true only when a film is chosen; with filmId null it is false even if
     * filmRelationship is set, and build still passes filmRelationship either way.
     */
    override val isFilmRelationshipAvailable: Boolean get() = filmId != null

    override fun build(): AbstractPaginatedRequest.MembersRequest =
        AbstractPaginatedRequest.MembersRequest(
            MembersApi.MembersQueryParams(
                sort = sort?.value,
                memberId = memberId,
                memberRelationship = memberRelationship?.let { it.membersMemberRelationship },
                filmId = filmId,
                filmRelationship = filmRelationship,
                listId = listId,
                logEntryId = logEntryId
            ),
        )

    /**
     * The list is rebuilt on every access and always holds one group with two sorts, Date then
     * Name.
     */
    override val sortGroups: List<SortGroup<PaginatedRequestSort.MembersSort>> get() {
        val list = mutableListOf<SortGroup<PaginatedRequestSort.MembersSort>>()

        list.add(
            SortGroup(
                SortGroup.Category.FirstGroup,
                listOf(MembersSort.Date, MembersSort.Name).map { PaginatedRequestSort.MembersSort(it) }),
        )

        return list
    }

    /**
     * The list is rebuilt on each access, so it reflects the login state at call time and holds
     * one Member collection with one or two groups.
     */
    override val popularityGroups: List<PopularitySortGroupCollection<PaginatedRequestSort.MembersSort>> get() {
        val memberGroup = mutableListOf<SortGroup<PaginatedRequestSort.MembersSort>>()
        memberGroup.add(
            SortGroup(
                SortGroup.Category.MemberPopularity,
                listOf(
                    MembersSort.MemberPopularity,
                    MembersSort.MemberPopularityThisWeek,
                    MembersSort.MemberPopularityThisMonth,
                    MembersSort.MemberPopularityThisYear
                ).map { PaginatedRequestSort.MembersSort(it) })
        )
        // Comparing with true makes a null result count the same as false, which leaves only the
        // general popularity group.
        if (CurrentMemberManager.loggedIn() == true) {
            memberGroup.add(
                SortGroup(
                    SortGroup.Category.MemberPopularityWithFriends,
                    listOf(
                        MembersSort.MemberPopularityWithFriends,
                        MembersSort.MemberPopularityWithFriendsThisWeek,
                        MembersSort.MemberPopularityWithFriendsThisMonth,
                        MembersSort.MemberPopularityWithFriendsThisYear
                    ).map { PaginatedRequestSort.MembersSort(it) })
            )
        }

        return listOf(PopularitySortGroupCollection(PopularitySortGroupCollection.Title.Member, memberGroup))
    }

    /**
     * Each parameter defaults to the current value, so copy(filmId = null) returns a builder that
     * differs only in filmId and still keeps filmRelationship; the receiver is left unchanged.
     */
    fun copy(
        sort: PaginatedRequestSort.MembersSort? = this.sort,
        memberId: String? = this.memberId,
        memberShortName: String? = this.memberShortName,
        memberRelationship: MemberRelationships? = this.memberRelationship,
        filmId: String? = this.filmId,
        filmRelationship: FilmMemberRelationship? = this.filmRelationship,
        listId: String? = this.listId,
        logEntryId: String? = this.logEntryId,
    ): MembersRequestBuilder {
        // The fresh instance starts with the Date sort, but the next line always overwrites it,
        // including with null.
        val builder = MembersRequestBuilder()
        builder.sort = sort
        builder.memberId = memberId
        builder.memberShortName = memberShortName
        builder.memberRelationship = memberRelationship
        builder.filmId = filmId
        builder.filmRelationship = filmRelationship
        builder.listId = listId
        builder.logEntryId = logEntryId
        return builder
    }
}
