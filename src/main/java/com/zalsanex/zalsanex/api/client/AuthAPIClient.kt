/*
 * Exposes the auth endpoints through one shared AuthAPIService held in the companion. The service
 * getter compares its own currentVersion with the shared retrofitVersion and rebuilds the service
 * whenever they differ. login and getLoginToken wrap their service calls in cold flows. signOut
 * returns an unexecuted Retrofit Call, built from the refresh token read from Data.
 */
package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.model.LoginTokenResponse
import com.zalsanex.zalsanex.api.auth.ClientAccessToken
import com.zalsanex.zalsanex.api.service.AuthAPIService
import com.zalsanex.zalsanex.data.Data
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Call
import retrofit2.Response

/**
 * A client for the Authorization API category.
 *
 */
class AuthAPIClient private constructor() : AbstractZalsanexAPIClient<AuthAPIService>() {
    companion object {
        /**
         * Starts at 0. If retrofitVersion is already 2 on the first read, the service is rebuilt
         * once and this becomes 2.
         */
        private var currentVersion = 0
        private var instance: AuthAPIClient = AuthAPIClient()
        var service: AuthAPIService = instance.getService(AuthAPIService::class.java)
                get() {
                    if (currentVersion != AbstractZalsanexAPIClient.Companion.retrofitVersion) {
                        field = instance.getService(AuthAPIService::class.java)
                        currentVersion = AbstractZalsanexAPIClient.Companion.retrofitVersion
                    }
                    return field
                }

        /**
         * Logs in with the password grant, emitting the token response
         */
        fun login(username: String, password: String, twoFACode: String? = null): Flow<Response<ClientAccessToken>> {
            // Cold flow: nothing is sent until it is collected, and each collection sends a fresh
            // login request.
            return flow {
                emit(service.loginFlow(
                    grant_type = "password",
                    username = username,
                    password = password,
                    two_factor_authentication_code =  twoFACode
                ))
            }
        }

        /**
         * Signs out with the stored refresh token, or returns null when there is none
         */
        fun signOut(): Call<Void?>? {
            // With no stored token the method returns null. Otherwise the caller must execute or
            // enqueue the returned Call, because nothing is sent here.
            val refreshToken: String? = Data.getString("refresh_token")
            val call: Call<Void?>?
            call = if (refreshToken != null) service.signOut(
                "refresh_token",
                refreshToken
            ) else null
            return call
        }

        fun getLoginToken(): Flow<LoginTokenResponse> {
            return flow {
                emit(service.getLoginToken())
            }
        }
    }
}
