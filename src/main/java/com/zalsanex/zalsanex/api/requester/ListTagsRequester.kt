/*
 * Loads a member's autocomplete list-tag info through the shared members API and exposes it
 * through the paginated Requester interface as an RxJava Observable. A 200 is wrapped as a
 * MemberTagsResponse and a 404 surfaces as a CommonThrowable.NotFound error.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.MembersApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

class ListTagsRequester(
    private val memberId: String
) : Requester<AbstractPaginatedResponse.MemberTagsResponse> {
    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.MemberTagsResponse> {
        // The cursor argument is not sent, so every call issues the same request for this member.
        return rxSingle {
            val api = ZalsanexAPIManager.shared().membersAPI
            val response = api.autocompleteListTagInfo(memberId).getOrThrow()
            when (response) {
                is MembersApi.AutocompleteListTagInfoResponseStatus._200 -> AbstractPaginatedResponse.MemberTagsResponse(response.value)
                is MembersApi.AutocompleteListTagInfoResponseStatus._404 -> throw CommonThrowable.NotFound(response = response.value)
            }
        }.toObservable()
    }
}
