/*
 * Forwards log-entry, single-entry and review-comment requests to a LogEntryAPIService. It unpacks
 * each request object into separate arguments. The Observable variants hand back the raw Response,
 * while the Flow variants emit only the decoded body. Every call reads the companion's `service`
 * property, whose getter swaps in a fresh service from the private instance whenever
 * `retrofitVersion` no longer matches the stored `currentVersion`. A Flow does nothing until it is
 * collected, and each collection makes one call.
 */
package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.om.ALogEntry
import com.zalsanex.api.services.om.CommentsRequest
import com.zalsanex.api.services.om.LogEntriesRequest
import com.zalsanex.api.services.om.LogEntriesResponse
import com.zalsanex.api.services.om.ReviewCommentsResponse
import com.zalsanex.zalsanex.api.service.LogEntryAPIService

import io.reactivex.Observable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.Response

/**
 * The private constructor makes the companion's `instance` the only object of this class.
 */
internal class LogEntryAPIClient private constructor() :
    AbstractZalsanexAPIClient<LogEntryAPIService>() {
    companion object {
        /**
         * Records the version the cached service was built for; for example, if `retrofitVersion`
         * is 2, then 2 != 0 on the first read, so the getter refetches and stores 2.
         */
        private var currentVersion = 0 //keeping track of the retrofit service version
        /**
         * Only this object can reach the inherited `getService`, because callers use the companion
         * functions instead.
         */
        private val instance = LogEntryAPIClient()
        /**
         * This is fetched eagerly when the companion loads; a value assigned through the public
         * setter can be replaced by the next getter call if the versions differ.
         */
        var service: LogEntryAPIService = instance.getService(LogEntryAPIService::class.java)
            get() {
                //if the retrofit version has changed since the service was created,
                //then the service is fetched again from the current client
                if (currentVersion != retrofitVersion) {
                    // The service is fetched before the version is recorded, so if `getService`
                    // throws, `currentVersion` stays stale and the next read tries again.
                    field = instance.getService(LogEntryAPIService::class.java)
                    currentVersion = retrofitVersion
                }
                return field
            }


        /**
         * Gets the log entry with the given id
         */
        fun logEntry(
            id: String
        ): Flow<ALogEntry> = flow {
            // Any exception from the service call reaches whoever collects this flow.
            emit(service.logEntryFlow(id))
        }


        /**
         * Returns the log entries matching the request
         * @param request LogEntriesRequest params
         */
        fun logEntries(request: LogEntriesRequest): Observable<Response<LogEntriesResponse>> {
            // Arguments are passed by position, so their order must match the parameter order of
            // `LogEntryAPIService.logEntries`; swapping two parameters of the same type would
            // still compile.
            return service.logEntries(
                request.cursor,
                request.perPage,
                request.sort,
                request.filmId,
                request.memberId,
                request.memberRelationship,
                request.filmMemberRelationship,
                request.includeFriends,
                request.year,
                request.month,
                request.week,
                request.day,
                request.minRating,
                request.maxRating,
                request.filmDecade,
                request.filmYear,
                request.includeGenre,
                request.excludeGenre,
                request.countryCode,
                request.languageCode,
                request.tagCode,
                request.tagger,
                request.includeTaggerFriends,
                request.service,
                request.where,
                request.filter
            )
        }

        /**
         * Returns the log entries matching the request
         * @param request LogEntriesRequest params
         */
        fun logEntriesFlow(request: LogEntriesRequest): Flow<LogEntriesResponse> = flow {
            // This uses the same field list and order as `logEntries`, so both must be changed
            // together when a filter is added.
            emit(service.logEntriesFlow(
                request.cursor,
                request.perPage,
                request.sort,
                request.filmId,
                request.memberId,
                request.memberRelationship,
                request.filmMemberRelationship,
                request.includeFriends,
                request.year,
                request.month,
                request.week,
                request.day,
                request.minRating,
                request.maxRating,
                request.filmDecade,
                request.filmYear,
                request.includeGenre,
                request.excludeGenre,
                request.countryCode,
                request.languageCode,
                request.tagCode,
                request.tagger,
                request.includeTaggerFriends,
                request.service,
                request.where,
                request.filter
            ))
        }


        /**
         * Returns comments on a review
         * @param logEntryId id of the log entry
         * @param request CommentsRequest params
         */
        fun reviewComments(
            logEntryId: String,
            request: CommentsRequest
        ): Observable<Response<ReviewCommentsResponse>> {
            // `logEntryId` goes first, before the paging and sort fields taken from the request.
            return service.reviewComments(
                logEntryId,
                request.cursor,
                request.perPage,
                request.sort,
                request.isIncludeDeletions
            )
        }
    }
}
