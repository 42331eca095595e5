/*
 * Declares a single lookup of a person by id, emitted as an RxJava Observable of the raw Retrofit
 * Response.
 */
package com.zalsanex.zalsanex.api.service

import com.zalsanex.zalsanex.model.tmdb.Person

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface TMDBAPIService {
    @GET("person/{id}")
    fun person(@Path("id") personId: String): Observable<Response<Person>>
}
