package com.zalsanex.zalsanex.api.auth

import com.fasterxml.jackson.annotation.JsonSetter

/**
 * Models a Zalsanex OAuth 2.0 access token for client applications
 *
 */
class ClientAccessToken : AccessToken {
    /**
     * the scope of the full access token (approved)
     */
    @set:JsonSetter("scope")
    var approvedScope: String? = null

    /**
     * No args constructor, used for serialization
     */
    constructor() {
    }

    /**
     * Leaves approvedScope null; Jackson fills it from "scope" when parsing a response.
     */
    constructor(tokenType: String, tokenKey: String) : super(tokenType, tokenKey) {
    }

    /**
     * Basic toString using <tt>tokenType tokenKey</tt>
     *
     */
    override fun toString(): String {
        // Throws when tokenType is null; any type other than "Bearer" falls back to the default
        // Object string.
        return if ("Bearer" == tokenType!!) "Bearer $tokenKey" else super.toString()
    }

    companion object {
        private const val serialVersionUID = 831870452726298523L
    }
}
