/*
 * A lazily created singleton holding one Retrofit service for the API at BASE_URL, reusing the
 * Observable adapter and Jackson converter of the main client. Its interceptor adds the api_key
 * query parameter to every request.
 */
package com.zalsanex.zalsanex.api.client

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.zalsanex.zalsanex.api.service.TMDBAPIService
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** The TMDB API (contributor photos), with the API key from the "tmdb.api.key" setting. */
class TMDBAPIClient private constructor() {
    val tmdbapiService: TMDBAPIService = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            // apiKey is read on each request, so changing it after the instance exists still takes
            // effect. An empty key is still appended.
            chain.proceed(request.newBuilder().url(request.url.newBuilder().addQueryParameter("api_key", apiKey).build()).build())
        }.build())
        .addCallAdapterFactory(ObservableCallAdapterFactory)
        .addConverterFactory(JacksonConverterFactory(jacksonObjectMapper()))
        .build()
        .create(TMDBAPIService::class.java)

    companion object {
        // Read once, when the companion loads. Retrofit requires it to end with "/".
        val BASE_URL: String = System.getProperty("tmdb.api.url") ?: "https://api.themoviedb.org/3/"
        var apiKey: String = System.getProperty("tmdb.api.key") ?: ""
        // by lazy builds the service on first access and, by default, does so only once across
        // threads.
        val instance: TMDBAPIClient by lazy { TMDBAPIClient() }
    }
}
