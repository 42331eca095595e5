/*
 * Runs a JDK HttpServer on a free loopback port, with a token endpoint and a search endpoint, and
 * walks one sign-in session through the API manager against it. The token handler answers a
 * password grant with no code with 2fa_required and one with code 123456 with tokens a1/r1. A
 * refresh with r1 gets a2/r2, and each refresh is counted. Search rejects any bearer token but a2
 * with 401, so the first search must refresh once and repeat. Tokens persist in a DataStore on a
 * fresh temp file.
 */
package com.zalsanex.zalsanex.api

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.sun.net.httpserver.HttpServer
import com.zalsanex.api.SearchApi
import com.zalsanex.api.support.APIException
import com.zalsanex.zalsanex.api.auth.AccessTokenDataManager
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Sign-in through the manager against a local token endpoint: the 2FA retry, the expired token
 * refreshed once on a 401 and the call retried, error statuses as variants, sign-out.
 */
class ZalsanexAPIManagerTest {
    private val queries = mutableListOf<String>()
    private var refreshes = 0
    /**
     * Port 0 lets the OS pick a free port; backlog 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/auth/token") { exchange ->
            val form = exchange.requestBody.readBytes().decodeToString().split("&")
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            // Branches are checked top to bottom: a refresh with any token but r1, or a password
            // grant with a wrong code, falls through to invalid_grant.
            val (status, body) = when {
                form["grant_type"] == "refresh_token" && form["refresh_token"] == "r1" ->
                    200.also { refreshes++ } to """{"access_token":"a2","token_type":"bearer","refresh_token":"r2"}"""
                form["grant_type"] == "password" && form["two_factor_authentication_code"] == null ->
                    400 to """{"error":"2fa_required"}"""
                form["grant_type"] == "password" && form["two_factor_authentication_code"] == "123456" ->
                    200 to """{"access_token":"a1","token_type":"bearer","refresh_token":"r1"}"""
                else -> 400 to """{"error":"invalid_grant"}"""
            }
            reply(exchange, status, body)
        }
        createContext("/search") { exchange ->
            queries += exchange.requestURI.rawQuery
            val auth = exchange.requestHeaders.getFirst("Authorization")
            when {
                auth != "Bearer a2" -> reply(exchange, 401, """{"error":true,"message":"expired"}""")
                // Matches an empty input whether more parameters follow it or it is the whole
                // query.
                exchange.requestURI.rawQuery.contains("input=&") || exchange.requestURI.rawQuery == "input=" ->
                    reply(exchange, 400, """{"error":true,"message":"No input","code":"MissingInput"}""")
                else -> reply(exchange, 200, """{"items":[]}""")
            }
        }
        start()
    }
    private val tokenManager = AccessTokenDataManager(PreferenceDataStoreFactory.create {
        // createTempFile reserves a unique name; deleting the file at once leaves DataStore to
        // create it, starting empty.
        File.createTempFile("token", ".preferences_pb").also { it.delete(); it.deleteOnExit() }
    })

    private fun reply(exchange: com.sun.net.httpserver.HttpExchange, status: Int, body: String) {
        exchange.responseHeaders.add("Content-Type", "application/json")
        val bytes = body.toByteArray()
        // The length must be sent before the body, and closing the stream through use ends the
        // exchange.
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @After
    fun stop() {
        // Restores the override from the zalsanex.api.url system property, so later tests in this
        // JVM don't keep this server's address.
        ZalsanexAPIManager.baseUrlOverride = System.getProperty("zalsanex.api.url")
        server.stop(0)
    }

    @Test
    fun twoFactorSignInRefreshOnceOn401AndSignOut() = runBlocking {
        ZalsanexAPIManager.baseUrlOverride = "http://127.0.0.1:${server.address.port}"
        val manager = ZalsanexAPIManager(tokenManager, useStagingUrl = false)

        val first = manager.authenticate("ann", "secret")
        assertTrue(first.exceptionOrNull() is APIException.AuthenticationFailed)
        assertFalse(manager.isUserSignedIn)
        assertTrue(manager.authenticate("ann", "secret", twoFACode = "123456").isSuccess)
        assertEquals("a1", tokenManager.getAccessToken().accessToken)

        val found = manager.searchAPI.search(input = "Heat").getOrThrow()
        assertTrue(found is SearchApi.SearchResponseStatus._200)
        assertEquals(1, refreshes)
        // The search reaches the server twice: once rejected with token a1, then again with a2
        // after the refresh.
        assertEquals(listOf("input=Heat", "input=Heat"), queries)
        assertEquals("a2", manager.accessToken)

        val refused = manager.searchAPI.search(input = "").getOrThrow()
        // The empty input hits the 400 branch, which the client returns as a _400 variant, not as
        // a failure.
        assertEquals("MissingInput", (refused as SearchApi.SearchResponseStatus._400).value.code)

        manager.signOutWithoutRevoke()
        assertFalse(manager.isUserSignedIn)
        assertNull(tokenManager.getAccessToken().accessToken)
    }
}
