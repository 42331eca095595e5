/*
 * Groups the query-parameter objects of several API endpoints under one sealed type, so a caller
 * can hold any of them as a single paginated request and branch on the concrete subclass in an
 * exhaustive when. Each subclass wraps exactly one parameter object in its value property, while
 * cursor and page size sit on the shared base.
 */
package com.zalsanex.zalsanex.api.models

import com.zalsanex.api.ContributorsApi
import com.zalsanex.api.FilmCollectionsApi
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.ListsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.StoriesApi

/**
 * Wraps the query parameters of the paginated API endpoints together with cursor and page size.
 */
sealed class AbstractPaginatedRequest(
    val cursor: String? = null,
    val perPage: Int = DEFAULT_PER_PAGE
) {
    companion object {
        /**
         * Page size used when none is given; every subclass calls the base constructor without
         * arguments, so each instance reports 20 and a null cursor.
         */
        const val DEFAULT_PER_PAGE = 20
    }

    data class FilmsRequest(val value: FilmsApi.FilmsQueryParams): AbstractPaginatedRequest()
    data class FilmContributionsRequest(val value: ContributorsApi.ContributionsQueryParams): AbstractPaginatedRequest()
    data class ListsRequest(val value: ListsApi.ListsQueryParams): AbstractPaginatedRequest()
    data class ListEntriesRequest(val value: ListsApi.GetEntriesQueryParams): AbstractPaginatedRequest()
    data class FilmCollectionDetailsRequest(val value: FilmCollectionsApi.GetFilmCollectionDetailsQueryParams): AbstractPaginatedRequest()
    data class LogEntriesRequest(val value: LogEntriesApi.GetLogEntriesQueryParams): AbstractPaginatedRequest()
    data class WatchlistRequest(val value: MembersApi.WatchlistQueryParams): AbstractPaginatedRequest()
    data class MembersRequest(val value: MembersApi.MembersQueryParams): AbstractPaginatedRequest()
    data class StoriesRequest(val value: StoriesApi.StoriesQueryParams): AbstractPaginatedRequest()
    data class MemberFilmRelationshipsRequest(
        val value: FilmsApi.MemberRelationshipsQueryParams
    ): AbstractPaginatedRequest()
}
