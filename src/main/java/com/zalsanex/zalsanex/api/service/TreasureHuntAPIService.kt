/*
 * Declares one suspend POST that collects a hunt item; Response<Unit> exposes the status without
 * throwing on HTTP errors.
 */
package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.services.om.CollectTreasureHuntRequest

import kotlin.Unit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface TreasureHuntAPIService {

    @POST("me/collect-item")
    suspend fun collectHuntItem(
        @Body request: CollectTreasureHuntRequest
    ): Response<Unit>
}
