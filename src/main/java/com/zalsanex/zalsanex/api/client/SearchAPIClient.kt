/*
 * Lazily creates a single SearchAPIClient and caches the SearchAPIService it builds. The service
 * is rebuilt whenever AbstractZalsanexAPIClient.retrofitVersion no longer matches the version
 * recorded at the last build. search copies each field of a SearchRequest into a named argument of
 * the service's search call and returns the resulting Observable unchanged.
 */
package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.services.om.SearchRequest
import com.zalsanex.api.services.om.SearchResponse
import com.zalsanex.zalsanex.api.service.SearchAPIService
import io.reactivex.Observable
import retrofit2.Response

class SearchAPIClient private constructor() : AbstractZalsanexAPIClient<SearchAPIService>() {

    companion object {

        private var instance: SearchAPIClient? = null

        private var service: SearchAPIService? = null

        private var currentVersion = 0

        private val sharedInstance: SearchAPIClient?
            get() {
                if (instance == null) {

                    instance = SearchAPIClient()
                }
                return instance
            }

        // Recreated whenever the Retrofit configuration version changes.
        private val sharedService: SearchAPIService?
            get() {
                // Example: with currentVersion 0 and retrofitVersion 2, the service is rebuilt and
                // 2 is recorded. Later reads, while retrofitVersion is still 2, return the cached
                // service.
                if (service == null || currentVersion != AbstractZalsanexAPIClient.retrofitVersion) {

                    service = sharedInstance?.getService(SearchAPIService::class.java)
                    currentVersion = AbstractZalsanexAPIClient.retrofitVersion
                }

                return service

            }

        fun search(request: SearchRequest): Observable<Response<SearchResponse>> {

            var observable: Observable<(Response<SearchResponse>)>? = null
            sharedService?.let { s ->
                observable = s.search(
                    cursor = request.cursor,
                    perPage = request.perPage,
                    input = request.input,
                    searchMethod = request.searchMethod,
                    include = request.include,
                    contributionType = request.contributionType,
                )
            }
            // If no service was obtained, observable stays null and this throws
            // NullPointerException.
            return observable!!
        }
    }
}
