package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.services.om.CollectTreasureHuntRequest
import com.zalsanex.zalsanex.api.service.TreasureHuntAPIService
import kotlin.Unit
import retrofit2.Response

class TreasureHuntAPIClient private constructor() : AbstractZalsanexAPIClient<TreasureHuntAPIService>() {

    companion object {

        private val instance = TreasureHuntAPIClient()

        /**
         * Built eagerly when the companion object initialises, while currentVersion is still 0.
         */
        private var service: TreasureHuntAPIService = instance.getService(TreasureHuntAPIService::class.java)

        // Hold onto a reference to the retrofit version so we can compare if it changes.
        // If it does change, we know we need to update the service.
        private var currentVersion = 0

        /**
         * A service set here is used until retrofitVersion differs from currentVersion, and the
         * next getService() then replaces it.
         */
        fun setService(service: TreasureHuntAPIService) {
            this.service = service
        }

        fun getService(): TreasureHuntAPIService {

            // Rebuilds the service whenever the shared Retrofit configuration version has moved on
            // since the last build.
            if (currentVersion != retrofitVersion) {
                service = instance.getService(TreasureHuntAPIService::class.java)
                currentVersion = retrofitVersion
            }
            return service
        }

        suspend fun collectHuntItem(nonce: String, token: String, itemId: String): Response<Unit> {
            return getService().collectHuntItem(
                request = CollectTreasureHuntRequest(
                    nonce,
                    token,
                    itemId
                )
            )
        }

    }

}
