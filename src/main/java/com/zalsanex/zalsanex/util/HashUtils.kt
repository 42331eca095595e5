/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and returns lowercase hex,
 * two characters per byte.
 */
package com.zalsanex.zalsanex.util

import java.security.MessageDigest

object HashUtils {

    private fun hashString(type: String, input: String): String {
        return MessageDigest
                .getInstance(type)
                .digest(input.toByteArray())
                .fold("") { str, it -> str + "%02x".format(it) }
    }

    /**
     * SHA-1 yields 40 hex characters.
     */
    fun sha1(input: String) = hashString("SHA-1", input)
    fun sha256(input: String) = hashString("SHA-256", input)
    fun sha512(input: String) = hashString("SHA-512", input)
}
