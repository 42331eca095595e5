/*
 * Serves news paging through a lazily created singleton client and a cached service that is
 * rebuilt when the shared version counter moves. news() passes only the request's cursor and page
 * size to the service and returns its observable.
 */
package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.services.om.NewsRequest
import com.zalsanex.api.services.om.NewsResponse
import com.zalsanex.zalsanex.api.service.NewsAPIService
import io.reactivex.Observable
import retrofit2.Response

class NewsAPIClient private constructor() : AbstractZalsanexAPIClient<NewsAPIService>() {
    companion object {
        private var currentVersion = 0
        private var instance: NewsAPIClient? = null
            get() {
                if (field == null) {
                    field = NewsAPIClient()
                }
                return field
            }
        var service: NewsAPIService? = null
            get() {
                // The null check also rebuilds on the first read and after a build that returned
                // null.
                if (field == null || currentVersion != retrofitVersion) {
                    field = instance?.getService(NewsAPIService::class.java)
                    currentVersion = retrofitVersion
                }
                return field
            }

        fun news(request: NewsRequest): Observable<Response<NewsResponse>> {
            return service!!.news(request.cursor, request.perPage)
        }
    }
}
