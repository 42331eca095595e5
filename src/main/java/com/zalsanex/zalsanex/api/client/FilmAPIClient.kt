/*
 * Exposes a film API as static-style calls on a single hidden client instance. The client holds a
 * Retrofit-built FilmAPIService and rebuilds it whenever retrofitVersion differs from the version
 * it was last built against. Most methods wrap one service call in a cold Flow that emits that
 * call's result once. The films and membersObservable methods instead return the service's RxJava
 * Observable of a Retrofit Response. Request objects are unpacked with `with`, so their fields
 * must be passed in the order the service methods declare them.
 */
package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.om.AFilmCollection
import com.zalsanex.api.om.AFilmRelationship
import com.zalsanex.api.om.AFilmStatistics
import com.zalsanex.api.services.om.FilmsRequest
import com.zalsanex.api.services.om.FilmsResponse
import com.zalsanex.api.services.om.FriendFilmRelationshipsResponse
import com.zalsanex.api.services.om.MemberFilmRelationshipsRequest
import com.zalsanex.api.services.om.MemberFilmRelationshipsResponse
import com.zalsanex.zalsanex.api.service.FilmAPIService
import com.zalsanex.zalsanex.model.LBXDFilm
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Response

/**
 * The private constructor means callers only reach this client through its companion, which
 * creates exactly one instance.
 */
class FilmAPIClient private constructor(): AbstractZalsanexAPIClient<FilmAPIService>() {

    companion object {
        /**
         * Holds the retrofitVersion that the cached service was built against. It starts at 0, so
         * if retrofitVersion is already nonzero, the first read of service rebuilds it.
         */
        private var currentVersion = 0

        private var instance = FilmAPIClient()

        /**
         * Example: currentVersion is 0 and retrofitVersion is 2. The first read builds a new
         * service and sets currentVersion to 2. Later reads return the cached field until
         * retrofitVersion changes again.
         */
        var service: FilmAPIService = instance.getService(FilmAPIService::class.java)
            get() {
                // Rebuild the service when the Retrofit instance has been replaced
                if (currentVersion != retrofitVersion) {
                    field = instance.getService(FilmAPIService::class.java)
                    // Recording the version after rebuilding stops every later read from building
                    // the service again.
                    currentVersion = retrofitVersion
                }

                return field
            }

        /**
         * The service call runs only when the flow is collected, and it runs again on each
         * collection. Any exception it throws reaches the collector.
         */
        fun film(filmId: String, memberId: String? = null): Flow<LBXDFilm?> =
            flow {
                emit(
                    service.filmFlow(filmId, memberId)
                )
            }

        fun statistics(filmId: String, memberId: String? = null): Flow<AFilmStatistics> =
            flow {
                emit(
                    service.statisticsFlow(filmId, memberId)
                )
            }

        fun friendsActivity(filmId: String): Flow<FriendFilmRelationshipsResponse?> =
            flow {
                emit(
                    service.friendsActivityFlow(filmId)
                )
            }

        fun members(
            filmId: String,
            request: MemberFilmRelationshipsRequest): Flow<MemberFilmRelationshipsResponse?> =
            flow {
                // `with(request)` lets the request's fields be passed by name. The argument order
                // must match membersFlow's parameters.
                with(request) {
                    emit(
                        service.membersFlow(
                            filmId,
                            cursor,
                            perPage,
                            sort,
                            memberId,
                            memberRelationship,
                            filmRelationship
                        )
                    )
                }
            }

        fun filmMe(filmId: String): Flow<AFilmRelationship?> =
            flow {
                emit(
                    service.filmMeFlow(filmId)
                )
            }

        fun filmCollection(collectionId: String): Flow<AFilmCollection?> =
            flow {
                emit(
                    service.filmCollectionFlow(collectionId)
                )
            }

        /**
         * The Observable is returned without a flow wrapper. Retrofit's Response wrapper exposes
         * the HTTP status and error body instead of failing on non-2xx replies.
         */
        fun films(request: FilmsRequest): Observable<Response<FilmsResponse>> {
            with(request) {
                // Inside `with(request)`, a bare `service` resolves to the request's own field.
                // That field is passed as an argument, so the API service has to be reached as
                // Companion.service.
                return Companion.service.films(
                    cursor,
                    perPage,
                    sort,
                    includeGenre,
                    excludeGenre,
                    countryCode,
                    languageCode,
                    decade,
                    year,
                    service,
                    where,
                    memberId,
                    memberRelationship,
                    includeFriends,
                    tagCode,
                    tagger,
                    includeTaggerFriends,
                    theme,
                    minigenre,
                    nanogenre,
                    similarTo
                )
            }
        }

        /**
         * This is the Observable form of members. It takes the same request fields in the same
         * order but returns the raw Retrofit Response.
         */
        fun membersObservable(
            filmId: String,
            request: MemberFilmRelationshipsRequest): Observable<Response<MemberFilmRelationshipsResponse>> {
            with(request) {
                return service.members(
                    filmId,
                    cursor,
                    perPage,
                    sort,
                    memberId,
                    memberRelationship,
                    filmRelationship
                )
            }
        }
    }
}
