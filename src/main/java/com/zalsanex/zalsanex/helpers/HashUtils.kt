/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as lowercase hex, two
 * characters per byte, so always 40 characters.
 */
package com.zalsanex.zalsanex.helpers

import java.security.MessageDigest

object HashUtils {
    fun sha1(input: String): String {
        return hashString(input)
    }
    private fun hashString(input: String): String {
        val HEX_CHARS = "0123456789abcdef"
        val bytes = MessageDigest
            .getInstance("SHA-1")
            .digest(input.toByteArray())
        val result = StringBuilder(bytes.size * 2)
        bytes.forEach {
            val i = it.toInt()
            // The mask after the shift removes sign extension: byte -1 gives i = -1, and (-1 shr
            // 4) and 0x0f = 15, which is 'f'.
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }
        return result.toString()
    }
}
