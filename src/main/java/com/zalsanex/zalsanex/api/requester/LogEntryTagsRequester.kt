/*
 * Fetches the autocomplete tags for one member's log entries and wraps them as a paginated
 * response. The request runs in a coroutine that is turned into an RxJava Observable.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.MembersApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

class LogEntryTagsRequester(private val memberId: String) : Requester<AbstractPaginatedResponse.MemberTagsResponse> {

    /**
     * The cursor is ignored, so every call sends the same request and returns the same page.
     */
    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.MemberTagsResponse> {
        return rxSingle {
            // A 404 becomes a NotFound error, and a failure thrown by getOrThrow also reaches
            // subscribers as onError.
            when (val status = ZalsanexAPIManager.shared().membersAPI.autocompleteLogEntryTags(memberId).getOrThrow()) {
                is MembersApi.AutocompleteLogEntryTagsResponseStatus._200 -> AbstractPaginatedResponse.MemberTagsResponse(
                    status.value
                )
                is MembersApi.AutocompleteLogEntryTagsResponseStatus._404 -> throw CommonThrowable.NotFound(
                    status.value
                )
            }
        }.toObservable()
    }
}
