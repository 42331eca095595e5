/*
 * Keeps one client access token cached in memory and saved as string fields through Data. The
 * getter and the setter both block the caller and run on one dedicated single-thread context, so
 * their reads and writes of the cache and the store never overlap. The getter rebuilds the token
 * from storage only when the cache is empty. The setter replaces the cache and writes or clears
 * all five stored fields in one bulk commit.
 */
package com.zalsanex.zalsanex.helpers

import com.zalsanex.zalsanex.api.auth.ClientAccessToken
import com.zalsanex.zalsanex.data.Data
import java.util.Date
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.apache.commons.lang3.StringUtils

object AuthHelper {
    /**
     * Null means nothing has been loaded yet or the token was cleared.
     */
    @Volatile private var m_accessToken: ClientAccessToken? = null

    // used to enable thread-safe data access
    private val m_accessContext = newSingleThreadContext("AuthHelperAccessContext")

    fun getAccessToken(): ClientAccessToken? {
        runBlocking {
            withContext(m_accessContext) {
                if (m_accessToken == null) {
                    val accessTokenKey = Data.getString("access_token")
                    // A blank stored key leaves the cache null, so every later call reads storage
                    // again.
                    if (StringUtils.isBlank(accessTokenKey)) return@withContext
                    m_accessToken = ClientAccessToken().apply {
                        tokenKey = accessTokenKey
                        tokenType = Data.getString("token_type")
                        if (StringUtils.isNotBlank(Data.getString("issued_at"))) issuedAt = Data.getString("issued_at")!!.toLong()
                        // If expires_in is null this throws NullPointerException, and if it is not
                        // numeric it throws NumberFormatException.
                        expiresIn = Data.getString("expires_in")!!.toLong()
                        refreshToken = Data.getString("refresh_token")
                    }
                }
            }
        }
        return m_accessToken
    }

    fun setAccessToken(accessToken: ClientAccessToken?) {
        runBlocking {
            withContext(m_accessContext) {
                this@AuthHelper.m_accessToken = accessToken
                Data.bulkCommit {
                    if (accessToken == null) {
                        // Clearing all the keys makes later loads stop at the blank access_token
                        // check.
                        it.putString("access_token", null)
                        it.putString("token_type", null)
                        it.putString("issued_at", null)
                        it.putString("expires_in", null)
                        it.putString("refresh_token", null)
                    } else {
                        it.putString("access_token", accessToken.tokenKey)
                        it.putString("token_type", accessToken.tokenType)
                        // Records the save time in epoch milliseconds rather than the token's own
                        // issuedAt.
                        it.putString("issued_at", Date().time.toString())
                        it.putString("expires_in", accessToken.expiresIn.toString())
                        it.putString("refresh_token", accessToken.refreshToken)
                    }
                }
            }
        }
    }
}
