/*
 * Builds and caches the one Retrofit that the API client classes create their services from,
 * together with the call adapter and JSON converter it is set up with. The retrofit getter
 * compares the shared manager's current base URL with the URL it last built for, and rebuilds only
 * when they differ, raising retrofitVersion so clients can tell their services are stale. Each
 * request passes an interceptor that reads the manager's token when the request is sent, so
 * signing in or out needs no rebuild.
 */
package com.zalsanex.zalsanex.api.client

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The Retrofit clients share one Retrofit on the API base URL of the shared ZalsanexAPIManager,
 * sending its access token. JSON goes through Jackson; Observable results are single-item
 * observables of the call.
 */
abstract class AbstractZalsanexAPIClient<S> {

    /**
     * Each call creates a new service from the current retrofit, which first rebuilds it if the
     * base URL has changed.
     */
    fun getService(serviceClass: Class<S & Any>): S = retrofit.create(serviceClass)

    companion object {
        /** Raised each time the shared Retrofit is rebuilt, so clients know to rebuild services. */
        var retrofitVersion = 0
            // Only the retrofit getter raises it, starting from 0, so the first build makes it 1.
            private set

        private var builtForUrl: String? = null
        private var builtRetrofit: Retrofit? = null

        private val retrofit: Retrofit
            // Synchronized so the check, the build and the version bump happen as one step, and
            // two threads cannot both build and raise the version twice.
            @Synchronized get() {
                // The manager removes any trailing slash from its URL, and Retrofit needs a base
                // URL that ends in one, so ".../api/v0" becomes ".../api/v0/".
                val baseUrl = ZalsanexAPIManager.shared().baseUrl + "/"
                // The cached instance is reused only if it was built for this exact URL, so after
                // the manager's URL changes the next access rebuilds.
                builtRetrofit?.takeIf { builtForUrl == baseUrl }?.let { return it }
                return build(baseUrl).also {
                    builtRetrofit = it
                    builtForUrl = baseUrl
                    retrofitVersion++
                }
            }

        private fun build(baseUrl: String): Retrofit {
            // The token is read on each request, not when the client is built, so the same client
            // follows sign-in and sign-out.
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val token = ZalsanexAPIManager.shared().accessToken
                val request = chain.request().newBuilder()
                // With no token, the request goes out without an Authorization header.
                if (token != null) request.header("Authorization", "Bearer $token")
                chain.proceed(request.build())
            }.build()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(ObservableCallAdapterFactory)
                .addConverterFactory(JacksonConverterFactory(
                    jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                ))
                .build()
        }
    }
}

/** Observable<Response<T>> emits the response; Observable<T> emits the body or fails on an error status. */
internal object ObservableCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try other adapter factories for return types that are not
        // Observable.
        if (getRawType(returnType) != Observable::class.java) return null
        // Cast to ParameterizedType, so a raw Observable with no type argument throws here.
        val itemType = getParameterUpperBound(0, returnType as ParameterizedType)
        val wantsResponse = getRawType(itemType) == Response::class.java
        // For Observable<Response<Film>> the body type is Film, and for Observable<Film> it is
        // Film directly.
        val bodyType = if (wantsResponse) getParameterUpperBound(0, itemType as ParameterizedType) else itemType
        return object : CallAdapter<Any, Observable<Any>> {
            override fun responseType(): Type = bodyType
            /**
             * fromCallable runs the request only when subscribed, on the subscribing thread, and
             * emits one item or an error.
             */
            override fun adapt(call: Call<Any>): Observable<Any> = Observable.fromCallable {
                // Cloned so that each subscription executes a fresh call, because a Retrofit Call
                // can run only once.
                val response = call.clone().execute()
                when {
                    wantsResponse -> response
                    // A successful response with no body emits Unit, since an Observable cannot
                    // emit null. An error status becomes an HttpException unless the caller asked
                    // for the Response itself.
                    response.isSuccessful -> response.body() ?: Unit
                    else -> throw retrofit2.HttpException(response)
                }
            }
        }
    }
}

/**
 * Handles every type Retrofit offers and never returns null, so no later converter factory is
 * consulted.
 */
internal class JacksonConverterFactory(private val mapper: ObjectMapper) : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // The reader is built once when the converter is created, and each conversion then only
        // streams a body through it.
        val reader = mapper.readerFor(mapper.typeFactory.constructType(type))
        // use closes the body even when parsing throws.
        return Converter<ResponseBody, Any> { body -> body.use { reader.readValue(it.charStream()) } }
    }

    /**
     * Every request body is written as JSON with a UTF-8 media type, whatever the parameter's
     * type.
     */
    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit,
    ): Converter<*, RequestBody> = Converter<Any, RequestBody> { value ->
        mapper.writeValueAsBytes(value).toRequestBody("application/json; charset=UTF-8".toMediaType())
    }
}
