/*
 * Declares Retrofit endpoints for the signed-in account: reading and patching its settings,
 * disabling it, requesting a validation link, registering or dropping push notifications, and
 * submitting a billing subscription. Reading and patching exist both as RxJava Observable or Call
 * forms and as suspend meFlow forms, which return the parsed body and throw on a non-2xx reply.
 */
package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.om.AMemberAccount
import com.zalsanex.api.services.om.DeregisterPushNotificationsRequest
import com.zalsanex.api.services.om.DisableAccountRequest
import com.zalsanex.api.services.om.GoogleBillingRequest
import com.zalsanex.api.services.om.MemberSettingsUpdateRequest
import com.zalsanex.api.services.om.MemberSettingsUpdateResponse
import com.zalsanex.api.services.om.RegisterPushNotificationsRequest

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST

interface MeAPIService {
    @GET("me")
    fun me(): Observable<Response<AMemberAccount>>

    @GET("me")
    suspend fun meFlow(): AMemberAccount

    @PATCH("me")
    fun me(
        @Body body: MemberSettingsUpdateRequest
    ): Call<MemberSettingsUpdateResponse>

    @PATCH("me")
    suspend fun meFlow(
        @Body body: MemberSettingsUpdateRequest
    ): MemberSettingsUpdateResponse

    /**
     * Returning Response<Unit> lets callers check the status code themselves instead of catching
     * an exception, and ignores any body.
     */
    @POST("me/disable")
    suspend fun disableMe(
        @Body body: DisableAccountRequest
    ): Response<Unit>

    @POST("me/validation-request")
    suspend fun requestValidationLink(): Response<Unit>

    /**
     * A Call<Void> sends nothing until enqueue or execute is invoked on it.
     */
    @POST("me/register-push-notifications")
    fun registerPushNotifications(
        @Body body: RegisterPushNotificationsRequest
    ): Call<Void>

    @POST("me/deregister-push-notifications")
    fun deregisterPushNotifications(
        @Body body: DeregisterPushNotificationsRequest
    ): Call<Void>

    @POST("google-billing/subscription")
    fun googleBillingSubscription(
        @Body body: GoogleBillingRequest
    ): Call<Void>
}
