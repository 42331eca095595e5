package com.zalsanex.zalsanex.api.client

import com.zalsanex.zalsanex.api.service.MeAPIService

/** The shared Retrofit services, made on first use. */
class ZalsanexAPIService private constructor() : AbstractZalsanexAPIClient<MeAPIService>() {
    val meAPIService: MeAPIService = getService(MeAPIService::class.java)

    companion object {
        val instance: ZalsanexAPIService by lazy { ZalsanexAPIService() }
    }
}
