/*
 * Exposes the contributor endpoint through a lazily built ContributorAPIService. The private
 * instance getter creates the client on its first read. The service getter rebuilds the service
 * when it is null or when retrofitVersion has moved past currentVersion. contributions unpacks the
 * request object into positional arguments for the service call.
 */
package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.services.om.FilmContributionsRequest
import com.zalsanex.api.services.om.FilmContributionsResponse
import com.zalsanex.zalsanex.api.service.ContributorAPIService
import io.reactivex.Observable
import retrofit2.Response

/**
 * A client for the Contributor API category.
 *
 */
class ContributorAPIClient private constructor() : AbstractZalsanexAPIClient<ContributorAPIService>() {
    companion object {
        private var currentVersion = 0

        private var instance: ContributorAPIClient? = null
            /**
             * Assigns on the first read, so later reads return the same client.
             */
            private get() {
                if(field == null) {
                    field = ContributorAPIClient()
                }
                return field

            }

        var service: ContributorAPIService? = null
            get() {
                // Example: if retrofitVersion changes from 2 to 3, the next read builds a new
                // service and records 3.
                if(field == null || currentVersion != retrofitVersion) {
                    val client: ContributorAPIClient? = instance
                    field = if(client != null) client.getService(ContributorAPIService::class.java) else null
                    currentVersion = retrofitVersion
                }
                return field
            }
        
        /**
         * Fetches a contributor's film contributions using the request's filters
         */
        fun contributions(id: String, request: FilmContributionsRequest): Observable<Response<FilmContributionsResponse>>  {
            // Reading the property once keeps the rebuild check to a single run per call.
            val service = this.service
            // There are eighteen request fields after id, passed by position, so their order must
            // match the service method's parameter order.
            val call: Observable<Response<FilmContributionsResponse>>? =
                service?.contributions(
                    id,
                    request.cursor,
                    request.perPage,
                    request.sort,
                    request.type,
                    request.includeGenre,
                    request.excludeGenre,
                    request.countryCode,
                    request.languageCode,
                    request.decade,
                    request.year,
                    request.service,
                    request.where,
                    request.memberId,
                    request.memberRelationship,
                    request.includeFriends,
                    request.tagCode,
                    request.tagger,
                    request.includeTaggerFriends
                )

            // If service was null, the safe call yields null and !! throws NullPointerException.
            return call!!
        }
    }
}
