/*
 * Declares one search endpoint returning an RxJava Observable of the raw Response, so HTTP errors
 * arrive as a status to inspect rather than as a stream error. Every parameter is optional, and
 * null ones are omitted from the URL.
 */
package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.om.ACursor
import com.zalsanex.api.services.om.SearchResponse
import com.zalsanex.api.services.om.SearchResultType
import com.zalsanex.om.ContributionType
import com.zalsanex.om.SearchMethod

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchAPIService {
    @GET("search")
    fun search(
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("input") input: String?,
        @Query("searchMethod") searchMethod: SearchMethod?,
        @Query("include") include: List<SearchResultType>?,
        @Query("contributionType") contributionType: ContributionType?
    ): Observable<Response<SearchResponse>>
}
