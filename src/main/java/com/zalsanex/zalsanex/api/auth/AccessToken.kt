package com.zalsanex.zalsanex.api.auth

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

/**
 * Models a Zalsanex OAuth 2.0 access token
 *
 */
abstract class AccessToken : Serializable {
    /**
     * the type of token such as "Bearer" for bearer tokens
     */
    @set:JsonSetter("token_type")
    var tokenType: String? = null

    /**
     * the access token value
     */
    @set:JsonSetter("access_token")
    var tokenKey: String? = null

    /**
     * the time duration the access token is valid
     */
    @set:JsonSetter("expires_in")
    var expiresIn = -1L

    /**
     * the timestamp when the access token was issued
     */
    var issuedAt = -1L

    /**
     * the refresh token that can be used to obtain a new/updated access token
     */
    @set:JsonSetter("refresh_token")
    var refreshToken: String? = null

    /**
     * access token request parameters
     */
    var parameters: Map<String, String> = LinkedHashMap<String, String>()

    /**
     * Leaves expiresIn and issuedAt at -1, so a token built this way carries no lifetime until the
     * setters fill it.
     */
    protected constructor()

    protected constructor(tokenType: String, tokenKey: String) {
        this.tokenType = tokenType
        this.tokenKey = tokenKey
    }

    /**
     * expiresIn and issuedAt are stored as given; nothing here checks their units or that they are
     * non-negative.
     */
    protected constructor(tokenType: String, tokenKey: String, expiresIn: Long, issuedAt: Long) : this(tokenType, tokenKey) {
        this.expiresIn = expiresIn
        this.issuedAt = issuedAt
    }

    /**
     * The parameters map is kept as passed, replacing the default empty LinkedHashMap rather than
     * copying into it.
     */
    protected constructor(tokenType: String, tokenKey: String, expiresIn: Long, issuedAt: Long,
                          refreshToken: String, parameters: Map<String, String>) : this(tokenType, tokenKey, expiresIn,
        issuedAt) {
        this.refreshToken = refreshToken
        this.parameters = parameters
    }

    companion object {
        /**
         * Fixed so serialized tokens keep deserializing while the class shape stays compatible.
         */
        private const val serialVersionUID = -5750544301887053480L
    }
}
