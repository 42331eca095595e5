/*
 * Holds one release-date choice, serializable through both kotlinx.serialization and java.io.
 */
package com.zalsanex.zalsanex.model

import kotlinx.serialization.Serializable

@Serializable
data class ReleaseDate(
    val title: String? = null,
    val value: Int? = null,
    val isDecade: Boolean = false,
) : java.io.Serializable {
    companion object {
        /**
         * Shared preset with only the title set.
         */
        val all = ReleaseDate("All")
    }
}
