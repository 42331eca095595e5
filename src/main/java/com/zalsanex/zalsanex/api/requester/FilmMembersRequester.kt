/*
 * Requests one page of a film's member relationships as an RxJava Observable. Each call reads the
 * current filter builder, sets its id, cursor and page size, then runs the suspend films API call
 * inside rxSingle. A 200 is wrapped as a paginated response, while 400 and 404 are thrown as
 * CommonThrowable errors that reach subscribers through onError.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.FilmsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.model.filter.builder.MemberFilmRelationshipRequestBuilder
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

class FilmMembersRequester(var filmId: String): Requester<AbstractPaginatedResponse.MemberFilmRelationshipsResponse> {

    var builder: MemberFilmRelationshipRequestBuilder = MemberFilmRelationshipRequestBuilder()
    var perPage: Int? = null
    var disabledFilters: List<FilterType>? = null

    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.MemberFilmRelationshipsResponse> {
        // Builder filters are kept, but id, cursor and perPage are always replaced, so a null
        // perPage here sends null even if the builder set a value.
        val request = builder.build().value.copy(
            id = filmId,
            cursor = cursor,
            perPage = perPage
        )
        return rxSingle {
            val api = ZalsanexAPIManager.shared().filmsAPI
            when (val response = api.memberRelationships(request).getOrThrow()) {
                is FilmsApi.MemberRelationshipsResponseStatus._200 -> AbstractPaginatedResponse.MemberFilmRelationshipsResponse(response.value)
                is FilmsApi.MemberRelationshipsResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
                is FilmsApi.MemberRelationshipsResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
            }
        }.toObservable()
    }
}
