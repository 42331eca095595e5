/*
 * Declares the authentication calls that Retrofit turns into HTTP requests: a form-encoded token
 * request with username, password and an optional two-factor code, a form-encoded token
 * revocation, and a GET for a login token.
 */
package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.model.LoginTokenResponse
import com.zalsanex.zalsanex.api.auth.ClientAccessToken
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit endpoints for authentication: the OAuth token and revocation endpoints take form
 * fields, as OAuth requires.
 */
interface AuthAPIService {
    @FormUrlEncoded
    @POST("auth/token")
    suspend fun loginFlow(
        @Field("grant_type") grant_type: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("two_factor_authentication_code") two_factor_authentication_code: String?,
    ): Response<ClientAccessToken>

    /**
     * This method is not suspend: it returns a Call that the caller must execute or enqueue, and
     * its body is read as Void.
     */
    @FormUrlEncoded
    @POST("auth/revoke")
    fun signOut(
        @Field("token_type_hint") token_type_hint: String,
        @Field("token") token: String,
    ): Call<Void?>

    @GET("auth/get-login-token")
    suspend fun getLoginToken(): LoginTokenResponse
}
