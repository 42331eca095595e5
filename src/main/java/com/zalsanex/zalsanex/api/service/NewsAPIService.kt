/*
 * Declares one paged news-feed endpoint; cursor and perPage are optional, and a null one is left
 * out of the query.
 */
package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.om.ACursor
import com.zalsanex.api.services.om.NewsResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface NewsAPIService {
    @GET("news/")
    fun news(
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?
    ): Observable<Response<NewsResponse>>
}
