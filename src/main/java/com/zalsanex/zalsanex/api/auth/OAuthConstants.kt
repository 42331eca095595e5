/*
 * Holds the string names used by the auth code; AccessTokenDataManager uses five of them as its
 * DataStore preference key names.
 */
package com.zalsanex.zalsanex.api.auth

object OAuthConstants {
    const val ACCESS_TOKEN = "access_token"
    const val REFRESH_TOKEN = "refresh_token"
    const val ACCESS_TOKEN_TYPE = "token_type"
    const val ACCESS_TOKEN_ISSUED_AT = "issued_at"
    const val ACCESS_TOKEN_EXPIRES_IN = "expires_in"
    const val RESOURCE_OWNER_NAME = "username"
    const val RESOURCE_OWNER_PASSWORD = "password"
}
