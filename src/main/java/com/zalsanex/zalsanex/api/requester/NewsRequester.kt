/*
 * Requests recent news one page at a time and emits each page as a NewsResponse through an RxJava
 * Observable.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.NewsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

class NewsRequester : Requester<AbstractPaginatedResponse.NewsResponse> {
    override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.NewsResponse> {
        // The page size is fixed at 10, and the cursor passes through unchanged.
        val params = NewsApi.RecentNewsQueryParams(cursor, 10)
        return rxSingle {
            // The only status handled is 200, so the when needs no other branch.
            when (val status = ZalsanexAPIManager.shared().newsAPI.recentNews(params).getOrThrow()) {
                is NewsApi.RecentNewsResponseStatus._200 ->
                    AbstractPaginatedResponse.NewsResponse(status.value)
            }
        }.toObservable()
    }
}
