/*
 * Wraps a member service behind static calls: single lookups and updates come back as one-shot
 * coroutine flows, and paged watchlist and member queries come back as RxJava observables. Every
 * call reads service through its getter, so a change in the shared version counter takes effect on
 * the next call rather than only at startup. Request objects are unpacked field by field into the
 * service's positional parameters.
 */
package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.om.AMember
import com.zalsanex.api.om.AMemberRelationship
import com.zalsanex.api.om.AMemberStatistics
import com.zalsanex.api.services.om.FilmsResponse
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.services.om.MemberRelationshipUpdateResponse
import com.zalsanex.api.services.om.MembersRequest
import com.zalsanex.api.services.om.MembersResponse
import com.zalsanex.api.services.om.PronounsResponse
import com.zalsanex.api.services.om.WatchlistRequest
import com.zalsanex.zalsanex.api.service.MemberAPIService
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Response

class MemberAPIClient private constructor() : AbstractZalsanexAPIClient<MemberAPIService>() {
    companion object {
        private var currentVersion = 0
        private val instance = MemberAPIClient()

        // Recreated whenever the shared Retrofit instance has been rebuilt
        var service: MemberAPIService = instance.getService(MemberAPIService::class.java)
            get() {
                // currentVersion starts at 0 while the initializer above has already built a
                // service; if retrofitVersion is then 1, the first read rebuilds once and stores
                // 1, and later reads reuse that service until the counter moves again.
                if (currentVersion != retrofitVersion) {
                    field = instance.getService(MemberAPIService::class.java)
                    currentVersion = retrofitVersion
                }
                return field
            }

        fun getSiteUrl(path: String): String {
            return "https://zalsanex.com$path"
        }

        /**
         * The flow is cold: the service call runs only when the flow is collected, once per
         * collection, and emits one value that may be null.
         */
        fun member(memberId: String): Flow<AMember?> = flow {
            emit(service.memberFlow(memberId))
        }

        fun memberStatistics(memberId: String): Flow<AMemberStatistics?> = flow {
            emit(service.memberStatisticsFlow(memberId))
        }

        /**
         * Calls the single-argument memberMeFlow; the overload that takes a body is used by
         * updateMemberRelationship below.
         */
        fun memberRelationship(memberId: String): Flow<AMemberRelationship?> = flow {
            emit(service.memberMeFlow(memberId))
        }

        fun watchlist(memberId: String, request: WatchlistRequest): Observable<Response<FilmsResponse>> {
            // Arguments are positional, so their order must match the service method's parameter
            // order.
            return service.watchlist(
                memberId, request.cursor, request.perPage, request.sort,
                request.includeGenre, request.excludeGenre, request.countryCode,
                request.languageCode, request.decade, request.year,
                request.service, request.where, request.memberId,
                request.memberRelationship, request.includeFriends,
                request.tagCode, request.tagger, request.includeTaggerFriends
            )
        }

        fun members(request: MembersRequest): Observable<Response<MembersResponse>> {
            return service.members(
                request.cursor, request.perPage, request.sort,
                request.memberId, request.memberRelationship, request.filmId,
                request.filmRelationship, request.listId, request.reviewId
            )
        }

        fun updateMemberRelationship(
            memberId: String,
            body: MemberRelationshipUpdateRequest
        ): Flow<MemberRelationshipUpdateResponse?> = flow {
            emit(service.memberMeFlow(memberId, body))
        }

        fun getPronouns(): Flow<PronounsResponse?> = flow {
            emit(service.pronounsFlow())
        }
    }
}
