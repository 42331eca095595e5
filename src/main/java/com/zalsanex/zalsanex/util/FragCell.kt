/*
 * Identifies list cells by a string, deriving a Long list id from its hash.
 */
package com.zalsanex.zalsanex.util

interface FragCell {
    // a unique identifier
    val identifier: String
    val listIdentifier
        get() = identifier.hashCode().toLong()

    override fun equals(other: Any?): Boolean
    override fun hashCode(): Int
}
