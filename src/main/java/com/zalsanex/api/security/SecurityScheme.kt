/*
 * Lists the two authentication schemes, each with a lowercase string identifier.
 */
package com.zalsanex.api.security

enum class SecurityScheme(val rawValue: String) {
    OAUTH("oauth"),
    COOKIE("cookie");

    val debugDescription: String
        get() = "SecurityScheme: $rawValue"
}
