/*
 * Resolves a URL to an object identifier by sending a HEAD request through an OkHttp client that
 * follows redirects and keeps response cookies in memory. fetchLidURL starts a request only when
 * the URL differs from the one in flight, and setId cancels any pending call and publishes an id
 * directly. When a response has both identifier and type headers, the id goes to liveId and a
 * FetchLidValue goes to lidEventFlow. A response missing either header emits FetchLidlessValue for
 * two named types and FetchLidErrorEvent otherwise. fetchingURL is cleared after each finished or
 * failed attempt, so the same URL can be fetched again.
 */
package com.zalsanex.zalsanex.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zalsanex.zalsanex.helpers.WebHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class FetchLidViewModel : ViewModel() {

    internal val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .cookieJar(object : CookieJar {
                val cookieStore = mutableMapOf<HttpUrl, List<Cookie>>()
                private fun isIdenticalURL(urlFromCookieStore: HttpUrl,
                                            url: HttpUrl): Boolean {
                    val cleanPathSegementsFromCookieStore: List<String> =
                        urlFromCookieStore.pathSegments.filter { it.isNotBlank() }
                    val cleanPathSegments: List<String> =
                        url.pathSegments.filter { it.isNotBlank() }
                    val hostIsEqual = urlFromCookieStore.host == url.host
                    val pathingIsEqual =
                        cleanPathSegementsFromCookieStore == cleanPathSegments
                    return hostIsEqual && pathingIsEqual
                }

                override fun saveFromResponse(url: HttpUrl,
                                               cookies: List<Cookie>) {
                    cookieStore[url] = cookies
                }

                override fun loadForRequest(url: HttpUrl):
                        List<Cookie> {
                    val storedCookie =
                        cookieStore.entries.firstOrNull {
                            isIdenticalURL(it.key, url)
                        }
                    var cookies =
                        if (storedCookie != null) {
                            // Cookies whose value is blank are dropped before being sent.
                            storedCookie.value.filter { it.value.isNotBlank() }.toMutableList()
                        }
                        else null
                    // A URL with no stored entry gets an empty list rather than null.
                    return if (cookies == null) {
                        mutableListOf<Cookie>()
                    }
                    else cookies
                }
            })
            .followRedirects(true)
            .followSslRedirects(true)
            .build()
    }

    internal var ongoingCall: Call? = null
        /**
         * The previous call is cancelled before being replaced, so assigning null (as setId does)
         * cancels without starting anything, and the cancelled call's onFailure returns silently.
         */
        private set(value) {
            ongoingCall?.cancel()
            field = value
        }

    var fetchingURL: String? = null

    fun fetchLidURL(url: String) {
        // A repeat request for the URL already being fetched is ignored until fetchingURL is
        // cleared by a response, a failure or setId.
        if (fetchingURL != url) {
            fetchingURL = url
            loadURL(url)
        }
    }

    fun setId(id: String) {
        ongoingCall = null
        fetchingURL = null
        _liveId.value = id
    }

    private val _liveId = MutableLiveData<String>()
    val liveId: LiveData<String> = _liveId

    private val lidEventFlow = MutableStateFlow<FetchLidEvent?>(null)
    val lidEventLiveData = lidEventFlow.asLiveData()

    private fun loadURL(urlString: String) {
        viewModelScope.launch {
            val url = WebHelper.authURL(
                urlString
            )
            val request = Request.Builder()
                .url(url)
                .method("HEAD", null)
                .build()

            val call = client.newCall(request)
            call.enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // a call cancelled by a newer request or setId reports nothing
                    if (call.isCanceled()) return
                    // cancel the call, so the user can retry if it was network error
                    call.cancel()
                    // this is done so when the user returns and tries again
                    // later, it won't fail before it makes a valid network attempt
                    fetchingURL = null

                    // The error carries the URL returned by authURL, not the string passed to
                    // fetchLidURL.
                    lidEventFlow.update { FetchLidErrorEvent(url) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val id =
                        response.header("x-zalsanex-identifier")
                    val objType =
                        response.header("x-zalsanex-type")
                    // With redirects followed, response.request is the last request, so this is
                    // the URL after all redirects.
                    val location = response.request.url.toString()

                    if (id == null || objType == null) {
                        // the lid was not provided

                        // this is a special case for these types, since
                        // they don't have a lid yet, so we just emit
                        // the type and location
                        if (objType == "AddLogEntry" || objType == "AddList") {
                            lidEventFlow.update {
                                FetchLidlessValue(
                                    objType, location
                                )
                            }
                        }
                        else {
                            // fallback error
                            lidEventFlow.update { FetchLidErrorEvent(url) }
                        }
                    }
                    else {
                        // postValue is used because OkHttp runs enqueue callbacks off the main
                        // thread.
                        _liveId.postValue(id)
                        lidEventFlow.update {
                            FetchLidValue(
                                objType, id, location
                            )
                        }
                    }
                    // Cleared on every response branch, including errors, so any URL can be
                    // requested again.
                    fetchingURL = null
                }
            })

            // Assigned after enqueue, and the setter cancels whatever call was stored before.
            ongoingCall = call
        }
    }
}
