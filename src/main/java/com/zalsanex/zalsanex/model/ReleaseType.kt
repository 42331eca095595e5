/*
 * Kinds of release, each with a display label that defaults to the constant's name.
 */
package com.zalsanex.zalsanex.model

enum class ReleaseType {
    Premiere,
    /**
     * Only this constant overrides label, giving spaced text in place of its underscored name.
     */
    Theatrical_limited {
        override val label: String get() = "Theatrical Limited"
    },
    Theatrical,
    Digital,
    Physical,
    TV;

    open val label: String get() = name
}
