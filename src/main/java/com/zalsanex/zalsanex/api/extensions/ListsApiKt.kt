/*
 * Checks whether a film appears in any list owned by the officialLists member, asking for at most
 * one matching list and treating any error or non-200 reply as false.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.api.mocks.officialLists
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder

internal suspend fun ListsApi.lb_isFilmInOfficialLists(filmId: String): Boolean {
    val request = ListsRequestBuilder()
    request.memberId = MemberSummary.officialLists.id
    request.filmId = filmId
    // One list is enough to answer yes or no.
    val query = request.build().value.copy(perPage = 1)

    return try {
        ((lists(query).getOrNull() as? ListsApi.ListsResponseStatus._200)?.value?.items?.isNotEmpty()) == true
    } catch (_: Throwable) {
        false
    }
}
