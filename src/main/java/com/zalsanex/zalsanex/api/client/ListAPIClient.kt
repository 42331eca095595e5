package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.services.om.CommentsRequest
import com.zalsanex.api.services.om.ListCommentsResponse
import com.zalsanex.api.services.om.ListEntriesRequest
import com.zalsanex.api.services.om.ListEntriesResponse
import com.zalsanex.api.services.om.ListsRequest
import com.zalsanex.api.services.om.ListsResponse
import com.zalsanex.zalsanex.api.service.ListAPIService

import io.reactivex.Observable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.Response

/**
 * A private constructor with a single companion instance means every call goes through one shared
 * client and one cached service.
 */
internal class ListAPIClient private constructor() : AbstractZalsanexAPIClient<ListAPIService>() {

    companion object {
        /**
         * Starts at zero, so the getter refetches on first read whenever retrofitVersion has
         * already moved past zero.
         */
        private var currentVersion: Int = 0 //keeping track of the retrofit service version
        private val instance = ListAPIClient()
        var service: ListAPIService = instance.getService(ListAPIService::class.java)
            get() {
                //if the retrofit version has changed since the service was created,
                //then the service is fetched again from the current client
                if (currentVersion != retrofitVersion) {
                    // The cached service is rebuilt from the current Retrofit client, so a client
                    // rebuilt after startup is picked up lazily on the next call.
                    field = instance.getService(ListAPIService::class.java)
                    // This is stored only after the fetch returns, so a fetch that throws leaves
                    // the old version and is retried on the next read.
                    currentVersion = retrofitVersion
                }
                return field
            }

        /**
         * Returns the lists matching the request
         * @param request [ListsRequest] params
         */
       fun lists(request: ListsRequest): Observable<Response<ListsResponse>> {
            // The arguments are positional and must match the parameter order of
            // ListAPIService.lists exactly; same-typed fields swapped here would still compile.
            return service.lists(
                request.cursor,
                request.perPage,
                request.sort,
                request.filmId,
                request.cloneParentId,
                request.tagCode,
                request.tagger,
                request.includeTaggerFriends,
                request.memberId,
                request.memberRelationship,
                request.includeFriends,
                request.where,
                request.filter,
                request.filmsOfNote
            )
        }

        /**
         * Returns comments for a list
         * @param listId list id of the comments to return
         * @param request [CommentsRequest] params
         */
        fun comments(
            listId: String,
            request: CommentsRequest
        ): Observable<Response<ListCommentsResponse>> {
            // Deleted comments are included only when the request asks for them through
            // isIncludeDeletions.
            return service.comments(
                listId,
                request.cursor,
                request.perPage,
                request.sort,
                request.isIncludeDeletions
            )
        }

        /**
         * Returns the entries for a list
         * @param listId list id of the entries to return
         * @param request [ListEntriesRequest] params
         */
         fun entries(
            listId: String,
            request: ListEntriesRequest
        ): Observable<Response<ListEntriesResponse>> {
            // This keeps the same positional order as entriesFlow below, minus filmId, which only
            // the flow variant forwards.
            return service.entries(
                listId,
                request.cursor,
                request.perPage,
                request.sort,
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
        }

        /**
         * Returns the entries for a list
         * @param listId list id of the entries to return
         * @param request [ListEntriesRequest] params
         */
       fun entriesFlow(
            listId: String,
            request: ListEntriesRequest
        ): Flow<ListEntriesResponse> =  flow{
           // The service call runs only when the flow is collected, and each collection issues a
           // fresh request. A failure is thrown into the collector instead of being wrapped in a
           // Response.
           emit(service.entriesFlow(
                listId,
                request.cursor,
                request.perPage,
                request.sort,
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
                request.includeTaggerFriends,
                request.filmId
            ))
        }


    }

}
