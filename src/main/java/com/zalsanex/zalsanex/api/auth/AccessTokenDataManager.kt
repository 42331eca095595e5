package com.zalsanex.zalsanex.api.auth

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.zalsanex.api.security.OAuthAccessToken
import kotlinx.coroutines.flow.first
import kotlin.time.Instant

/**
 * Persists OAuth2 access token details for the Zalsanex API in a DataStore.
 * @property accessToken - Preference key for the access token.
 * @property tokenType - Preference key for the token type.
 * @property refreshToken - Preference key for the refresh token.
 * @property createdAt - Preference key for the time the access token was issued, in epoch milliseconds.
 * @property expiresIn - Preference key for the token's expiry duration.
 */
class AccessTokenDataManager(private val dataStore: DataStore<Preferences>) {
    var accessToken = stringPreferencesKey(OAuthConstants.ACCESS_TOKEN)
    var tokenType = stringPreferencesKey(OAuthConstants.ACCESS_TOKEN_TYPE)
    var createdAt = longPreferencesKey(OAuthConstants.ACCESS_TOKEN_ISSUED_AT)
    var expiresIn = longPreferencesKey(OAuthConstants.ACCESS_TOKEN_EXPIRES_IN)
    var refreshToken =  stringPreferencesKey(OAuthConstants.REFRESH_TOKEN)

    suspend fun getAccessToken(): OAuthAccessToken {
        // Reads one snapshot of the stored preferences, so all fields come from the same state. A
        // missing key gives a null field rather than an error.
        val prefs = dataStore.data.first()
        val token = OAuthAccessToken(
            prefs[accessToken],
            prefs[tokenType],
            prefs[refreshToken],
            prefs[expiresIn]
        )
        // A missing issue time leaves the token's createdAt as it is, rather than setting it to
        // null.
        prefs[createdAt].let {
            if (it != null) {
                token.createdAt = Instant.fromEpochMilliseconds(it)
            }
        }
        return token
    }

    /**
     * Clearing is the same as saving a null token, which removes all five keys.
     */
    suspend fun clearAccessToken() {
        setAccessToken(null)
    }

    suspend fun setAccessToken(newToken: OAuthAccessToken?) {
        // Every field is written or removed in one edit, so a null token, or a token with a null
        // field, removes that key rather than leaving an older value behind.
        dataStore.edit { prefs ->
            newToken?.accessToken?.let {
                prefs[accessToken] = it
            } ?: prefs.remove(accessToken)
            newToken?.tokenType?.let {
                prefs[tokenType] = it
            } ?: prefs.remove(tokenType)
            newToken?.createdAt?.let {
                // Stored as epoch milliseconds, so precision below a millisecond is dropped. For
                // example, 1.5004 s is stored as 1000 + 500 = 1500.
                prefs[createdAt] = (it.epochSeconds * 1000) + (it.nanosecondsOfSecond / 1_000_000)
            } ?: prefs.remove(createdAt)
            newToken?.expiresIn?.let {
                prefs[expiresIn] = it
            } ?: prefs.remove(expiresIn)
            newToken?.refreshToken?.let {
                prefs[refreshToken] = it
            } ?: prefs.remove(refreshToken)
        }
    }
}
